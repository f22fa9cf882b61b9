/*
 * Caches the header, description, footer and image views of one inflated item, so AppListAdapter
 * can fill them on every bind without looking them up again.
 */
package com.eltefen.codebhak.slider;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dictionary.ViewIds;

public class AppViewHolder extends RecyclerView.ViewHolder {

    public TextView headerView;
    public TextView descriptionView;
    public TextView footerView;
    public ImageView imageView;

    public AppViewHolder(View itemView) {
        super(itemView);
        // A lookup yields null if the layout lacks that id.
        this.headerView= itemView.findViewById(ViewIds.help_card_view_header);
        this.footerView= itemView.findViewById(ViewIds.help_card_view_footer);
        this.descriptionView= itemView.findViewById(ViewIds.help_card_view_description);
        this.imageView= itemView.findViewById(ViewIds.help_card_view_image);
    }
}
