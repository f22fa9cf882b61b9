/*
 * Shows a grid of image URLs, loading each with Glide into its row over a placeholder thumbnail
 * and reporting a tap on a row with that row's URL to a listener. The URL list comes from
 * setDataSet and is held by reference, and rows whose image fails to load are removed from that
 * same list, so the caller's list shrinks as well. setDataSet must be called before the adapter is
 * attached, and the click listener must be set before any row is tapped.
 */
package app.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import app.dictionary.AppResources;
import app.dictionary.LayoutIds;
import app.dictionary.ViewIds;

import java.util.List;

public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.ImageViewHolder>{

    /**
     * Shared with the caller: failed loads remove entries from this very list.
     */
    private    List<String>  dataSet;
    private ImageClickListener clickListener;
    private Context context ;

    public interface ImageClickListener{
        void onClick(String url);
    }

    public ImageGridAdapter(Context context){
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // setDataSet must be called before the adapter is attached, since the count reads the
        // list directly.
        return dataSet.size();
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        View view  = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.image_grid_item, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        String url = dataSet.get(position);
        RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(url);
        // The thumbnail request shows the grid background resource until the URL's image arrives.
        requestBuilder.thumbnail(Glide.with(context).load(AppResources.background_image_grid));

        requestBuilder.listener(new  RequestListener<Drawable>(){

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // drop images that cannot be loaded from the grid, at the row's current position:
                // an earlier removal may have moved it before the rows are rebound
                int index = holder.getAdapterPosition();
                // The guard skips a holder that is no longer bound (position -1), and any index
                // the list has already lost.
                if ((index >= 0   && index < dataSet.size())){
                    dataSet.remove(index);
                    notifyItemRemoved(index);
                    // Rebinding the rows from this index on refreshes the URL each of them
                    // captured for taps and for later failures.
                    notifyItemRangeChanged(index, dataSet.size());

                }
                // Returning false lets Glide go on to handle the failure on the target as usual.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Returning false lets Glide put the drawable into the image view itself.
                return false;
            }
        });

        requestBuilder.into(holder.imageView);
        // The lambda captures the URL bound here, so a tap reports the row's URL as of its last
        // bind.
        holder.itemView.setOnClickListener(view -> clickListener.onClick( url ));

    }

    public void setImageGridOnClickListener(ImageClickListener clickListener){
        this.clickListener = clickListener;
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder{
        ImageView imageView;
        RelativeLayout rootLayout;

        /**
         * Looks up the image view and the root layout once for each inflated row.
         */
        ImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(ViewIds.imageView);
            rootLayout = itemView.findViewById(ViewIds.rootRelativeLayout);

        }
    }

    /**
     * Stored by reference, not copied, and no change is notified; set it before attaching or
     * notify afterwards.
     */
    public void setDataSet(List<String> dataSet) {
        this.dataSet = dataSet;
    }
}
