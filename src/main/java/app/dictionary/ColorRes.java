package app.dictionary;

/**
 * Each constant holds the same colour resource id as its R.color field.
 */
public final class ColorRes {

    /**
     * These are colour resource ids, not colour values; resolve them through the resources before
     * use.
     */
    public static final int background_black = R.color.background_black;
    public static final int background_white = R.color.background_white;
    public static final int green_accent_dark = R.color.green_accent_dark;
    public static final int primary_text_default_material_light = R.color.primary_text_default_material_light;
}
