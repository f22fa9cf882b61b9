/*
 * Binds a home list of phrases to a RecyclerView and, unless ads are removed, mixes in native ad
 * rows at the positions UiHelper picks. A phrase row shows its title, an image saved in shared
 * preferences when image search is on, and a forward arrow. A tap reports the title and id to the
 * RowLoadListener, which also hears each phrase row as it binds. setPhrases swaps in the new list
 * and then either refreshes everything or notifies only the phrase rows, so ad rows are not
 * rebound. The listener must be set before any phrase row binds, since binding calls it.
 */
package app.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.eltefen.codebhak.activities.ImageGridActivity;

import app.dictionary.AppResources;
import app.dictionary.LayoutIds;
import app.dictionary.ViewIds;
import app.constants.Constant;
import app.dictionary.core.holders.NativeAdViewHolder;
import app.listeners.RowLoadListener;
import app.model.ListItem;
import app.settings.FeatureFlag;
import app.adblock.UiHelper;

import java.util.ArrayList;

/**
 * Phrase list whose ad rows are placed by UiHelper. Phrase indexes skip one entry per
 * Constant.LIST_AD_DELTA positions.
 */
public class PhraseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Called on every phrase bind and every tap; a null listener makes either of them throw.
     */
    private RowLoadListener listAdapterListener;

    private ArrayList<ListItem> items;


    public PhraseListAdapter(ArrayList<ListItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        if (!Constant.adsRemoved) {
            // UiHelper decides how many ad rows go with this many phrases.
            int extra = UiHelper.Companion.getAdditionalCount(this.items.size());
            return items.size() + extra;
        } else {
            return items.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With ads removed every row is a phrase, whatever UiHelper reports.
        if (UiHelper.Companion.isAdPosition(position) && !Constant.adsRemoved) {
            return 1;
        } else {
            return 0;
        }
    }

    public void notifyChangeHomeList() {
        // Notifies each phrase position one at a time and skips ad rows, so ad holders keep the
        // content they loaded; this does not account for a change in the number of rows.
        for (int i = 0; i < getItemCount(); i++) {
            if (getItemViewType(i) != 1) {
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Ad rows fill the width with 10 dp side margins.
        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        adParams.setMargins((int) UiHelper.Companion.convertDpToPixel(10.0f, context), 0, (int) UiHelper.Companion.convertDpToPixel(10.0f, context), 0);
        switch (getItemViewType(i)) {
            case 0:

                // The phrase index is the position minus the number of ad rows passed, when there
                // are ads. Rows that map beyond the end of the list are collapsed to zero size.
                int index = Constant.adsRemoved ? i : i - (i / Constant.LIST_AD_DELTA);
                if (index < items.size()) {
                    // A holder collapsed for a row past the end is shown again
                    viewHolder.itemView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                    ItemViewHolder holder = (ItemViewHolder) viewHolder;
                    ListItem item = items.get(index);
                    TextView nameTextView = holder.titleView;
                    ImageView imageView = holder.iconView;
                    ImageView forwardImageView = holder.forwardView;
                    String name = item.title;
                    Integer itemId = item.itemId;

                    nameTextView.setText(name);
                    forwardImageView.setImageResource(AppResources.forward_grey_1x);
                    // Saved image URLs are keyed by the phrase id as a string; the empty default
                    // means no image.
                    SharedPreferences sharedPrefs = context.getSharedPreferences(ImageGridActivity.imageKey, Context.MODE_PRIVATE);
                    String url = sharedPrefs.getString(String.valueOf(itemId), "");

                    // Image search counts as on when it was never saved.
                    boolean isFeatureEnabled = context.getSharedPreferences("PREFERENCES_KEY", Context.MODE_PRIVATE).getBoolean(FeatureFlag.IMAGE_SEARCH.getKey(context), true);

                    if (url.length() > 0 && isFeatureEnabled) {
                        Glide.with(context).load(url).apply(RequestOptions.circleCropTransform()).into(imageView);
                    } else {
                        // Resource 0 clears an image left behind by the phrase this holder showed
                        // before.
                        imageView.setImageResource(0);
                    }

                    // The lambda captures this row's title and id, which are the values the
                    // listener receives on a tap.
                    holder.rootView.setOnClickListener(view -> listAdapterListener.onClick(name, itemId));
                    // Runs on every bind, so the listener hears a phrase again whenever its row is
                    // rebound or scrolled back into view.
                    listAdapterListener.onStartLoadRow(itemId);
                } else {
                    viewHolder.itemView.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
                }
                break;

            case 1:
                if (!Constant.adsRemoved) {
                    NativeAdViewHolder adViewHolder = (NativeAdViewHolder) viewHolder;
                    // Unlike PhraseAdapter, this passes no ad list and no index; what the holder
                    // shows is up to NativeAdViewHolder.
                    adViewHolder.load(null, null);
                    adViewHolder.itemView.setLayoutParams(adParams);
                }
                break;

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Any type other than 1, and every type once ads are removed, gets a phrase row.
        if (i == 1 && !Constant.adsRemoved) {
            View view = LayoutInflater.from(context).inflate(LayoutIds.item_native_ad, viewGroup, false);
            return new NativeAdViewHolder(view, context);
        } else {
            View view = LayoutInflater.from(context).inflate(LayoutIds.main_list_item, viewGroup, false);
            return new ItemViewHolder(view);
        }
    }

    public void setListAdapterListener(RowLoadListener listAdapterListener) {
        this.listAdapterListener = listAdapterListener;
    }

    /**
     * The list is stored, not copied. Under 20 items, or when the count changes, the whole list
     * refreshes; otherwise only phrase rows are notified, so ad rows keep their content.
     */
    public void setPhrases(ArrayList<ListItem> items) {
        int oldSize = this.items.size();
        this.items = items;
        // For example, going from 25 items to 25 notifies only the phrase rows, while going from
        // 25 to 26, or to any list of 19, refreshes everything.
        if (items.size() < 20 || items.size() != oldSize) {
            notifyDataSetChanged();
        } else {
            notifyChangeHomeList();
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView iconView;
        ImageView forwardView;
        View rootView;


        /**
         * Looks up the row's views once; rootView is the row itself and carries the tap listener.
         */
        ItemViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(ViewIds.nameTextView);
            iconView = itemView.findViewById(ViewIds.explanationImageView);
            forwardView = itemView.findViewById(ViewIds.forward);
            rootView = itemView;
        }
    }

}
