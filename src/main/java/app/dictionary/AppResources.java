package app.dictionary;

/**
 * Each constant holds the same drawable resource id as its R.drawable field.
 */
public final class AppResources {

    public static final int alert_background = R.drawable.alert_background;
}
