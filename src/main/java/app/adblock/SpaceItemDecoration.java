/*
 * Gives every RecyclerView item spacing pixels above and below and none at the sides, so
 * neighbouring items end up 2 × spacing apart.
 */
package app.adblock;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public SpaceItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets( outRect, view, parent, state );
        // Replaces whatever offsets super set.
        outRect.set( 0, spacing,0, spacing);
    }
}
