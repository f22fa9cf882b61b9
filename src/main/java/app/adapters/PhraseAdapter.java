/*
 * Lists phrases in a RecyclerView and, unless ads are removed, mixes in native ad rows, with view
 * type 1 for ads and 0 for phrases. The layout is fixed arithmetic: position 0 and every sixth
 * position after it are ad rows, and the positions in between map back to phrase indexes. A phrase
 * row shows its title, an image URL saved in shared preferences under the phrase id when image
 * search is on, and a flag chosen by the subtitle, and it passes taps and long presses to the
 * click listener. Disabled phrases, and ad rows whose offset from goingItems is not a positive
 * multiple of six, are shrunk to zero size rather than removed, so the count and the positions
 * stay fixed.
 */
package app.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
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
import ads.interstitial.AdSettings;
import app.constants.Constant;
import app.dictionary.core.holders.NativeAdViewHolder;
import app.listeners.RecyclerClickListener;
import app.model.BitmapHolder;
import app.model.ListItem;
import app.settings.FeatureFlag;
import app.adblock.UiHelper;

import java.util.ArrayList;
import java.util.List;

public final class PhraseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    /**
     * Held by reference from the constructor or from setPhrases; neither of them notifies the
     * adapter.
     */
    private List<ListItem> phrases;
    private RecyclerClickListener itemClickListener;

    /**
     * Offset set by setGoingItems; an ad row is shown only when its position minus this offset is
     * six or more and a multiple of six.
     */
    private int goingItems;
    /**
     * Created empty here; each shown ad holder receives it along with its ad index.
     */
    private ArrayList<BitmapHolder> ads;

    public PhraseAdapter(Context context, List<ListItem> phrases, RecyclerClickListener itemClickListener) {
        super();
        this.context = context;
        this.phrases = phrases;
        this.itemClickListener = itemClickListener;
        this.ads = new ArrayList<>();
    }


    @Override
    public int getItemCount() {
        // With ads there is one ad row before each started group of five phrases. For example, 11
        // phrases give 11 + 3 = 14 rows, with ads at positions 0, 6 and 12.
        return !Constant.adsRemoved ? this.phrases.size() + (this.phrases.size() + 4) / 5 : this.phrases.size();
    }

    @Override
    public int getItemViewType(int i) {
        // This rule must agree with the count in getItemCount and with the index mapping in
        // onBindViewHolder, or phrase rows shift or run past the list.
        return i % 6 == 0 && !Constant.adsRemoved ? 1 : 0;
    }

    public final List<ListItem> getPhrases() {
        return this.phrases;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // New params are built on every bind: a shown row fills the width with 10 dp side margins,
        // and a hidden row gets zero size.
        RelativeLayout.LayoutParams shownParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams hiddenParams = new RelativeLayout.LayoutParams(0, 0);
        shownParams.setMargins((int) UiHelper.Companion.convertDpToPixel(10.0f, this.context), 0, (int) UiHelper.Companion.convertDpToPixel(10.0f, this.context), 0);
        switch (viewHolder.getItemViewType()) {
            case 0:
                // With ads, positions 1 to 5 map to phrases 0 to 4, and positions 7 to 11 map to
                // phrases 5 to 9: every sixth row is an ad, plus the leading ad row. Without ads
                // the position is the phrase.
                ListItem listItem = this.phrases.get(Constant.adsRemoved ? i : i - i / 6 - 1);
                WordViewHolder wordViewHolder = (WordViewHolder) viewHolder;
                // A disabled phrase keeps its position but is shrunk to nothing, and the enabled
                // branch gives a recycled holder its full size back.
                if (listItem.enabled) {
                    wordViewHolder.itemView.setLayoutParams(shownParams);
                    wordViewHolder.bindWord(this.context, listItem, i, this.itemClickListener);
                    return;
                }
                wordViewHolder.itemView.setLayoutParams(hiddenParams);
                return;
            case 1:
                // With ads removed, nothing is bound in an ad row.
                if (Constant.adsRemoved) {
                    return;
                }
                NativeAdViewHolder nativeAdViewHolder = (NativeAdViewHolder) viewHolder;
                // For example, with goingItems 0 the ad at position 12 is shown and loads ad index
                // 1 (12 / 6 - 1), while the ad at position 0 is shrunk because its offset is below
                // six; the ad index uses the position itself, not the offset.
                if (i - this.goingItems >= 6 && (i - this.goingItems) % 6 == 0) {
                    nativeAdViewHolder.itemView.setLayoutParams(shownParams);
                    nativeAdViewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
                    nativeAdViewHolder.load(this.ads, (i / 6) - 1);
                    return;
                }
                nativeAdViewHolder.itemView.setLayoutParams(hiddenParams);
                return;
            default:
                return;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater from = LayoutInflater.from(viewGroup.getContext());
        // Type 0, any other type, and every type once ads are removed all get a phrase holder.
        if (i != 1 || Constant.adsRemoved) {
            return new WordViewHolder(from, viewGroup);
        }
        return new NativeAdViewHolder(LayoutInflater.from(this.context).inflate(LayoutIds.item_native_ad, viewGroup, false), this.context);
    }


    /**
     * Changes which ad rows show from their next bind; rows already on screen are not notified.
     */
    public final void setGoingItems(int i) {
        this.goingItems = i;
    }

    public final void setPhrases(List<ListItem> list) {
        this.phrases = list;
    }

    /**
     * The title view is found in a field initializer, which Java runs after super() has set
     * itemView, so the lookup sees the inflated row.
     */
    public static final class WordViewHolder extends RecyclerView.ViewHolder {
        private TextView nameTextView = itemView.findViewById(ViewIds.nameTextView);

        private ImageView explanationImageView;
        private ImageView languageImageView;
        private ImageView forwardImageView;


        public WordViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
            super(layoutInflater.inflate(LayoutIds.word_item, viewGroup, false));
            explanationImageView = itemView.findViewById(ViewIds.explanationImageView);
            this.languageImageView = itemView.findViewById(ViewIds.languageImageView);
            this.forwardImageView = itemView.findViewById(ViewIds.forward);
        }

        /**
         * Tags the row with its phrase and sets listeners that capture the phrase and the position
         * passed in, so taps report the values from the last bind.
         */
        public final void bindWord(Context mContext, ListItem phrase, int adapterPosition, RecyclerClickListener itemClickListener) {
            itemView.setTag(phrase);
            this.nameTextView.setText(phrase.title);
            this.forwardImageView.setImageResource(AppResources.forward_grey_1x);
            SharedPreferences sharedPreferences = mContext.getSharedPreferences(ImageGridActivity.imageKey, Context.MODE_PRIVATE);
            // An empty default means no saved image. Such rows, and every row when image search is
            // off (it is on by default), clear the image with resource 0, which also wipes the
            // image left on a recycled holder.
            String imageUrl = sharedPreferences.getString(String.valueOf(phrase.itemId), "");
            boolean imageSearchEnabled = mContext.getSharedPreferences("PREFERENCES_KEY", Context.MODE_PRIVATE).getBoolean(FeatureFlag.IMAGE_SEARCH.getKey(mContext), true);
            if ((imageUrl.length() > 0) && imageSearchEnabled) {
                Glide.with(mContext).load(imageUrl).apply(RequestOptions.circleCropTransform()).into(this.explanationImageView);
            } else {
                this.explanationImageView.setImageResource(0);
            }
            Drawable drawable = null;
            String language = phrase.subtitle;
            // Only the subtitles English and Another pick a flag; any other subtitle, or a null
            // one, leaves drawable null and skips the flag load below.
            if (language != null) {
                switch (language) {
                    case "English":
                        drawable = AdSettings.sharedInstance().switchAbFlag;
                        break;
                    case "Another":
                        drawable = AdSettings.sharedInstance().switchBaFlag;
                        break;
                    default:
                        break;
                }
            }
            if (!(this.languageImageView == null || drawable == null)) {
                Glide.with(mContext).load(drawable).apply(RequestOptions.circleCropTransform()).into(this.languageImageView);
            }
            itemView.setOnClickListener(view -> itemClickListener.onClick(itemView, phrase, adapterPosition));
            itemView.setOnLongClickListener(view -> {
                itemClickListener.onLongClick(itemView, phrase, adapterPosition);
                // Returning true marks the long press as handled, so it does not also count as a
                // tap.
                return true;
            });
        }
    }

}
