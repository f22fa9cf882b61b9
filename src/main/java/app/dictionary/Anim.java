package app.dictionary;

/**
 * Each constant holds the same animation resource id as its R.anim field.
 */
public final class Anim {

    /**
     * Resource ids are assigned at build time, so never store these values.
     */
    public static final int enter = R.anim.enter;
    public static final int exit = R.anim.exit;
    public static final int left_to_right = R.anim.left_to_right;
    public static final int right_to_left = R.anim.right_to_left;
}
