package app.dictionary;

/**
 * The attribute set of lang_text_view and the index of each attribute in it, as in R.styleable.
 */
public final class StyleableRes {

    public static final int[] lang_text_view = R.styleable.lang_text_view;
    /**
     * An index into lang_text_view for a TypedArray, not a resource id.
     */
    public static final int lang_text_view_allowTextSizeChanges = R.styleable.lang_text_view_allowTextSizeChanges;
}
