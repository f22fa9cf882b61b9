package app.dictionary;

/**
 * Each constant holds the same menu resource id as its R.menu field.
 */
public final class MenuRes {

    /**
     * Menu resource ids, to be passed to a MenuInflater, not menus themselves.
     */
    public static final int context_menu = R.menu.context_menu;
    public static final int translate_style = R.menu.translate_style;
}
