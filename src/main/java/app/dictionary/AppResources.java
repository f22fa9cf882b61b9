package app.dictionary;

/**
 * Each constant holds the same drawable resource id as its R.drawable field.
 */
public final class AppResources {

    public static final int alert_background = R.drawable.alert_background;
    public static final int background_image_grid = R.drawable.background_image_grid;
    /**
     * WordViewHolder.bindWord sets this on every phrase row's forward arrow.
     */
    public static final int forward_grey_1x = R.drawable.forward_grey_1x;
    public static final int trigger = R.drawable.trigger;
    public static final int voice_grey_3x = R.drawable.voice_grey_3x;
    public static final int voice_yellow_3x = R.drawable.voice_yellow_3x;
}
