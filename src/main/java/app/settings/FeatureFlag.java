/*
 * Lists the entries of the settings screen and gives each one a preference key, a localized title,
 * a subtitle and an on/off state. Titles and subtitles are read from string resources and from the
 * default shared preferences of the passed context. Those methods therefore need a live Context,
 * and nothing is cached between calls.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.dictionary.StringRes;

public enum FeatureFlag {
    TEXT_SPEECH_SECTION,FONT_SIZE, IMAGE_SEARCH, WIKIPEDIA, GOOGLE, AUTO_SPEAK,
    TELL_A_FRIEND, SUPPORT, RATE, FACEBOOK_SHARE, CLEAN, CLEAR_HISTORY, CLEAR_FAVORITES,
    REMOVE_ADS;

    /**
     * Returns the font size stored under the key named by the pref_textSize_key resource in the
     * default preferences. It returns an empty string when no size has been saved yet.
     */
    private String getSavedFontSize(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString(context.getResources().getString(StringRes.
                pref_textSize_key), "");
    }

    /**
     * Only eight entries have a key, each being the entry name prefixed with "S_". Every other
     * entry gets "", so those entries can't be told apart by key.
     */
    public String getKey(Context context) {
        switch (this) {
            case RATE: return "S_RATE";
            case FONT_SIZE: return "S_FONT_SIZE";
            case CLEAR_HISTORY: return "S_CLEAR_HISTORY";
            case CLEAR_FAVORITES: return "S_CLEAR_FAVORITES";
            case SUPPORT: return "S_SUPPORT";
            case IMAGE_SEARCH: return "S_IMAGE_SEARCH";
            case WIKIPEDIA: return "S_WIKIPEDIA";
            case GOOGLE: return "S_GOOGLE";
            default: return "";
        }
    }

    /**
     * Each of the fourteen entries has its own case, so the default branch returns "" only for an
     * entry added without one. SUPPORT is titled with the facebook_page string.
     */
    public String getTitle(Context context) {
        switch (this) {
            case TEXT_SPEECH_SECTION:
                return context.getResources().getString(StringRes.text_speech_and_search);
            case GOOGLE: return context.getResources().getString(StringRes.google);
            case WIKIPEDIA: return context.getResources().getString(StringRes.wikipedia);
            case IMAGE_SEARCH:
                return context.getResources().getString(StringRes.image_search);
            case AUTO_SPEAK: return context.getResources().getString(StringRes.auto_speak);
            case TELL_A_FRIEND:
                return context.getResources().getString(StringRes.tell_a_friend);
            case SUPPORT: return context.getResources().getString(StringRes.facebook_page);
            case CLEAN: return context.getResources().getString(StringRes.clean);
            case RATE: return context.getResources().getString(StringRes.rate);
            case FACEBOOK_SHARE: return context.getResources().getString(StringRes.facebook_share);
            case CLEAR_HISTORY: return context.getResources().getString(StringRes.clear_history);
            case CLEAR_FAVORITES: return context.getResources().getString(StringRes.clear_favorites);
            case FONT_SIZE: return context.getResources().getString(StringRes.font_size);
            case REMOVE_ADS: return context.getResources().getString(StringRes.remove_ads);
            default: return "";
        }
    }

    /**
     * Every entry other than FONT_SIZE falls into the empty-string branch. Only the font size row
     * shows a subtitle, which is the size currently saved.
     */
    public String getSubTitle(Context context) {
        switch (this) {
            default:
            case TEXT_SPEECH_SECTION:
            case GOOGLE:
            case WIKIPEDIA:
            case IMAGE_SEARCH:
            case AUTO_SPEAK:
            case TELL_A_FRIEND:
            case SUPPORT:
            case CLEAN:
            case RATE:
            case FACEBOOK_SHARE:
            case CLEAR_FAVORITES:
            case REMOVE_ADS:
            case CLEAR_HISTORY: return "";

            case FONT_SIZE: return getSavedFontSize(context);
        }
    }

    /**
     * True for IMAGE_SEARCH, WIKIPEDIA and GOOGLE only; every other entry reports false.
     */
    public Boolean isEnabled() {
        switch (this) {
            case IMAGE_SEARCH:
            case WIKIPEDIA:
            case GOOGLE: return true;
            default: return false;
        }
    }
}
