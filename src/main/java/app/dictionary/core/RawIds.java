package app.dictionary.core;

import app.dictionary.R;

/**
 * Each constant holds the same raw resource id as its R.raw field.
 */
public final class RawIds {

    /**
     * Raw resource ids are assigned at build time, so never persist them.
     */
    public static final int camera_capture_sound = R.raw.camera_capture_sound;
    public static final int scanner = R.raw.scanner;
}
