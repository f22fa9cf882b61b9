package app.dictionary;

/**
 * Each constant holds the same array resource id as its R.array field.
 */
public final class ArrayRes {

    /**
     * Renaming or removing the array resource breaks compilation of this field.
     */
    public static final int pref_textSize_entries = R.array.pref_textSize_entries;
}
