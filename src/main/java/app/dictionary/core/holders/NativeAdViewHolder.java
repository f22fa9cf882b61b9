package app.dictionary.core.holders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.dictionary.ViewIds;
import app.model.BitmapHolder;

/**
 * A native ad row of a word list: shows the cached ad image at the given index, when there is one.
 */
public class NativeAdViewHolder extends RecyclerView.ViewHolder {

    private final ImageView adImage;

    public NativeAdViewHolder(View itemView, Context context) {
        super(itemView);
        // The layout must contain ViewIds.adImage; load uses it without a null check.
        adImage = itemView.findViewById(ViewIds.adImage);
    }

    public void load(List<BitmapHolder> ads, Integer index) {
        // A null list or an index that is null, negative or past the end clears the image, so a
        // recycled row drops its old ad.
        if (ads != null && index != null && index >= 0 && index < ads.size()) {
            adImage.setImageBitmap(ads.get(index).getBitmap());
        } else {
            adImage.setImageDrawable(null);
        }
    }
}
