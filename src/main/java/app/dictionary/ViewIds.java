package app.dictionary;

/**
 * Each constant holds the same view id as its R.id field.
 */
public final class ViewIds {

    public static final int tryToConnect = R.id.tryToConnect;
}
