/*
 * Gathers the string ids under one class, so other code can name a text as StringRes.x. The values
 * are int ids, not the texts. A text is read with getString(StringRes.x) on a Context or
 * Resources, which resolves it for the configuration current at that moment. After
 * LocaleHelper.setLanguage changes that configuration, later reads return the chosen language.
 * Each line reads R.string.x, so renaming or removing a string stops the build at its line here.
 */
package app.dictionary;

/**
 * Each constant holds the same string resource id as its R.string field.
 */
public final class StringRes {

    /**
     * TextView.setText(int) and similar overloads take these ids directly; concatenating one into
     * a String would show the number rather than the text.
     */
    public static final int app_name = R.string.app_name;
    public static final int auto_speak = R.string.auto_speak;
    public static final int cancel = R.string.cancel;
    public static final int clean = R.string.clean;
    public static final int clear_favorites = R.string.clear_favorites;
    public static final int clear_history = R.string.clear_history;
    public static final int clear_wordbook_favorites_dialog_message = R.string.clear_wordbook_favorites_dialog_message;
    public static final int copied = R.string.copied;
    public static final int facebook_page = R.string.facebook_page;
    public static final int facebook_share = R.string.facebook_share;
    public static final int font_size = R.string.font_size;
    public static final int google = R.string.google;
    public static final int image_search = R.string.image_search;
    public static final int message_help = R.string.message_help;
    public static final int no_internet_connection = R.string.no_internet_connection;
    public static final int no_page_wikipedia = R.string.no_page_wikipedia;
    public static final int nothing_selected = R.string.nothing_selected;
    public static final int notCopied = R.string.notCopied;
    public static final int drawer_close = R.string.drawer_close;
    public static final int drawer_open = R.string.drawer_open;
    public static final int ok = R.string.ok;
    public static final int permision_available_camera = R.string.permision_available_camera;
    public static final int permission_camera_rationale = R.string.permission_camera_rationale;
    public static final int permission_write_external_storage_rationale = R.string.permission_write_external_storage_rationale;
    public static final int permissions_not_granted = R.string.permissions_not_granted;
    public static final int pref_textSize_item_medium = R.string.pref_textSize_item_medium;
    public static final int pref_textSize_key = R.string.pref_textSize_key;
    public static final int pref_typeface_default = R.string.pref_typeface_default;
    public static final int pref_typeface_key = R.string.pref_typeface_key;
    public static final int pref_typeface_roboto = R.string.pref_typeface_roboto;
    public static final int radio_button_Key = R.string.radio_button_Key;
    public static final int rate = R.string.rate;
    public static final int remove_ads = R.string.remove_ads;
    public static final int tell_a_friend = R.string.tell_a_friend;
    public static final int text_speech_and_search = R.string.text_speech_and_search;
    public static final int title_help = R.string.title_help;
    public static final int toast_clear_history = R.string.toast_clear_history;
    public static final int toast_clear_wordbook_favorites = R.string.toast_clear_wordbook_favorites;
    public static final int word_separators = R.string.word_separators;
    public static final int wikipedia = R.string.wikipedia;
}
