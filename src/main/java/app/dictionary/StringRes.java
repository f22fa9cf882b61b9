package app.dictionary;

/**
 * Each constant holds the same string resource id as its R.string field.
 */
public final class StringRes {

    public static final int app_name = R.string.app_name;
    public static final int ok = R.string.ok;
    public static final int permission_camera_rationale = R.string.permission_camera_rationale;
    public static final int permission_write_external_storage_rationale = R.string.permission_write_external_storage_rationale;
}
