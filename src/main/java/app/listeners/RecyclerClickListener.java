/*
 * Click and long-click callbacks carrying the view, its ListItem and its position.
 */
package app.listeners;

import android.view.View;

import app.model.ListItem;

public interface RecyclerClickListener {
     void onClick(View view, ListItem item, int position);
     void onLongClick(View view, ListItem item, int position);
}
