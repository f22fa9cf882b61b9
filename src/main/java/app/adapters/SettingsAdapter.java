/*
 * Lists one settings row for each FeatureFlag constant, in declaration order, and picks one of
 * three row layouts by flag. Switch rows read and write a boolean in the PREFERENCES_KEY shared
 * preferences under the flag's key, defaulting to the flag's own enabled value. Title rows show
 * section headings in the title color from AdSettings, and subtitle rows show a title above a
 * subtitle. Every row reports a tap, with its flag, to the listener set by setOnClickListener,
 * which must be set before anything is tapped.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.dictionary.LayoutIds;
import app.dictionary.ViewIds;
import ads.interstitial.AdSettings;
import app.settings.FeatureFlag;

public class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.SettingViewHolder> {


    private Context context;
    private SettingClickListener clickListener;

    public SettingsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // The row position is the flag's ordinal, so reordering the enum reorders the screen.
        return FeatureFlag.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is a switch row, 2 a title row and 0 a subtitle row; a flag not listed here falls
        // through to 0.
        FeatureFlag setting = FeatureFlag.values()[position];
        switch (setting) {
            case GOOGLE:
            case WIKIPEDIA:
            case IMAGE_SEARCH:
            case AUTO_SPEAK:
                return 1;
            case TEXT_SPEECH_SECTION:
            case CLEAN:
            case TELL_A_FRIEND:
                return 2;
            case REMOVE_ADS:
            case CLEAR_HISTORY:
            case CLEAR_FAVORITES:
            case FONT_SIZE:
            case SUPPORT:
            case RATE:
            case FACEBOOK_SHARE:
                return 0;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(SettingViewHolder viewHolder, int position) {
        FeatureFlag setting = FeatureFlag.values()[position];
        // Each cast relies on onCreateViewHolder having built the holder class for the type
        // getItemViewType gives this flag; a mismatch throws ClassCastException, and a flag
        // missing from this switch is never bound.
        switch (setting) {
            case REMOVE_ADS:
            case CLEAR_HISTORY:
            case CLEAR_FAVORITES:
            case FONT_SIZE:
            case SUPPORT:
            case FACEBOOK_SHARE:
            case RATE:
                ((SubtitleSettingHolder) viewHolder).bind(setting);
                break;
            case GOOGLE:
            case WIKIPEDIA:
            case IMAGE_SEARCH:
            case AUTO_SPEAK:
                ((SwitchSettingHolder) viewHolder).bind(setting);
                break;
            case TEXT_SPEECH_SECTION:
            case CLEAN:
            case TELL_A_FRIEND:
                ((TitleSettingHolder) viewHolder).bind(setting);
                break;
        }
    }

    @Override
    public SettingViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        ViewGroup itemView;
        // Any type other than 0 and 1 gets the title layout.
        switch (viewType) {
            case 0:
                itemView = (ViewGroup) inflater.inflate(LayoutIds.settings_row, viewGroup, false);
                return new SubtitleSettingHolder(itemView);
            case 1:
                itemView = (ViewGroup) inflater.inflate(LayoutIds.settings_switch_row, viewGroup, false);
                return new SwitchSettingHolder(itemView);
            default:
                itemView = (ViewGroup) inflater.inflate(LayoutIds.settings_title_row, viewGroup, false);
                return new TitleSettingHolder(itemView);
        }

    }

    public void setOnClickListener(SettingClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface SettingClickListener {
        void onClick(FeatureFlag setting);
    }

    /**
     * Inner rather than static, so holders can reach the adapter's context and listener. The tap
     * listener is set once at creation and reads the setting field at tap time, so it reports the
     * flag the holder was last bound to.
     */
    public class SettingViewHolder extends RecyclerView.ViewHolder {
        /**
         * Set by each subclass's bind, and null until the first bind.
         */
        FeatureFlag setting;

        SettingViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(view -> clickListener.onClick(setting));
        }

    }

    public class TitleSettingHolder extends SettingViewHolder {
        private TextView titleView;

        TitleSettingHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(ViewIds.title);
        }

        /**
         * Private, yet onBindViewHolder can call it because the outer class may reach an inner
         * class's private members.
         */
        private void bind(FeatureFlag setting) {
            this.setting = setting;
            titleView.setTextColor(AdSettings.sharedInstance().titleColor);
            String title = setting.getTitle(context);
            titleView.setText(title);
        }
    }

    public class SubtitleSettingHolder extends SettingViewHolder {
        private TextView titleView;
        private TextView subtitleView;

        SubtitleSettingHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(ViewIds.title);
            subtitleView = itemView.findViewById(ViewIds.subTitle);
        }

        private void bind(FeatureFlag setting) {
            this.setting = setting;
            String title = setting.getTitle(context);
            String subtitle = setting.getSubTitle(context);

            titleView.setText(title);
            subtitleView.setText(subtitle);
        }
    }

    public class SwitchSettingHolder extends SettingViewHolder {
        private TextView titleView;
        private SwitchCompat switchView;

        SwitchSettingHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(ViewIds.title);
            switchView = itemView.findViewById(ViewIds.switchButton);
        }

        private void bind(FeatureFlag setting) {
            this.setting = setting;
            String title = setting.getTitle(context);
            titleView.setText(title);

            // A flag never saved falls back to the flag's own isEnabled() value.
            boolean isEnabled = context.getSharedPreferences("PREFERENCES_KEY", Context.MODE_PRIVATE).getBoolean(setting.getKey(context), setting.isEnabled());
            // A recycled row's listener belongs to its former flag: it must not hear this change.
            switchView.setOnCheckedChangeListener(null);
            switchView.setChecked(isEnabled);
            // The new listener saves switchView.isChecked() under the flag captured in this bind;
            // apply updates the in-memory preferences at once and writes to disk in the
            // background.
            switchView.setOnCheckedChangeListener((compoundButton, isChecked) -> context.getSharedPreferences("PREFERENCES_KEY", Context.MODE_PRIVATE).edit()
                    .putBoolean(setting.getKey(context), switchView.isChecked())
                    .apply());
        }
    }

}
