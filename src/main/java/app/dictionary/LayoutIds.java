/*
 * Gathers the layout ids under one class, so other code can name a layout as LayoutIds.x. Each
 * line reads R.layout.x, so renaming or removing a layout stops the build at its line here.
 */
package app.dictionary;

/**
 * Each constant holds the same layout resource id as its R.layout field.
 */
public final class LayoutIds {

    /**
     * The constants run in alphabetical order of name; a new layout id goes in its sorted place.
     */
    public static final int activity_browser = R.layout.activity_browser;
    public static final int activity_camera_preview = R.layout.activity_camera_preview;
    public static final int activity_camera_preview21 = R.layout.activity_camera_preview21;
    public static final int activity_image_grid = R.layout.activity_image_grid;
    public static final int activity_item_detail = R.layout.activity_item_detail;
    public static final int activity_settings = R.layout.activity_settings;
    public static final int activity_word_details = R.layout.activity_word_details;
    public static final int alert_clear_favorites = R.layout.alert_clear_favorites;
    public static final int alert_clear_history = R.layout.alert_clear_history;
    public static final int alert_dialog_error_connection = R.layout.alert_dialog_error_connection;
    public static final int alert_rate_app = R.layout.alert_rate_app;
    public static final int alert_text_size = R.layout.alert_text_size;
    public static final int camer_popup_layout = R.layout.camer_popup_layout;
    public static final int fragment_browser = R.layout.fragment_browser;
    public static final int fragment_settings_drawer = R.layout.fragment_settings_drawer;
    public static final int fragment_translate = R.layout.fragment_translate;
    public static final int help_recyclerview = R.layout.help_recyclerview;
    public static final int help_view_item = R.layout.help_view_item;
    public static final int image_grid_item = R.layout.image_grid_item;
    public static final int item_native_ad = R.layout.item_native_ad;
    public static final int keyboard = R.layout.keyboard;
    public static final int main_list_item = R.layout.main_list_item;
    public static final int settings_row = R.layout.settings_row;
    public static final int settings_switch_row = R.layout.settings_switch_row;
    public static final int settings_title_row = R.layout.settings_title_row;
    public static final int word_item = R.layout.word_item;
}
