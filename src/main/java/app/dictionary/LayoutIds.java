package app.dictionary;

/**
 * Each constant holds the same layout resource id as its R.layout field.
 */
public final class LayoutIds {

    public static final int alert_dialog_error_connection = R.layout.alert_dialog_error_connection;
}
