package app.dictionary;

/**
 * Each constant holds the same style resource id as its R.style field.
 */
public final class StyleIds {

    /**
     * A style resource id; the style itself is defined in the XML resources.
     */
    public static final int DialogAnimation = R.style.DialogAnimation;
}
