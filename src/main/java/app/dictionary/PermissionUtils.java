/*
 * Checks and requests the camera and write-external-storage runtime permissions for an activity,
 * logging each step. The has methods only report the current grant state. The request methods
 * either ask the system directly or, when Android says a rationale should be shown, show an
 * indefinite Snackbar whose OK action asks. Camera requests use code 1 and storage requests use
 * code 2, so the activity's permission-result callback can tell them apart. The static
 * pendingActivity is the activity the Snackbar actions pass to requestPermissions when tapped.
 */
package app.dictionary;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.google.android.material.snackbar.Snackbar;

import androidx.core.content.ContextCompat;

public class PermissionUtils {
    /**
     * Sends storage-permission messages through debug under the fixed tag permission and class
     * label PermissionSettings.
     */
    private static void logPermission(String message) {
        PermissionUtils.debug("permission", "PermissionSettings", message);
    }

    /**
     * Read only when a Snackbar OK action is tapped, not when the Snackbar is built, so a later
     * request call replaces the activity that an earlier, still-visible Snackbar will use.
     */
    private static Activity pendingActivity;

    /**
     * Joins the class label and message into a single debug-level log line under the given tag.
     */
    public static void debug(String tag, String className, String message) {
        Log.d(tag, "class is: " + className + "massage is: " + message);
    }

    /**
     * Returns true only when CAMERA is PERMISSION_GRANTED at call time, and logs the outcome
     * either way under a fixed tag.
     */
    public static boolean hasCameraPermission(Context context) {
        // Check if the Camera permission is already available.
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED) {
            // Camera permission has not been granted.
            Log.i("GCM Android Example", "CAMERA permission has not been granted.");
            return false;

        } else {
            Log.i("GCM Android Example",
                    "CAMERA permission has already been granted. Displaying camera preview.");
            return true;
        }
    }

    /**
     * Same check as the camera one, for WRITE_EXTERNAL_STORAGE, with logging through
     * logPermission.
     */
    public static boolean hasWriteExternalStoragePermission(Context context) {
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            // Write external storage permission has not been granted.
            logPermission("Write external storage permission has not been granted.");
            return false;

        } else {
            logPermission("Write external storage permission has already been granted. Displaying camera preview.");
            return true;
        }
    }

    public static void requestCameraPermission(Activity activity, View layout) {
        PermissionUtils.debug("permission", "PermissionSettings",
                "CAMERA permission has NOT been granted. Requesting permission.");

        // Android returns true here after the user has denied the permission before, so that case
        // gets an explanation first.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                Manifest.permission.CAMERA)) {
            // Provide an additional rationale to the user.
            Log.i("GCM Android Example", "Displaying camera permission rationale to provide additional context.");
            // Camera sets pendingActivity only on this rationale branch; the direct request below
            // uses the activity argument.
            pendingActivity = activity;
            // LENGTH_INDEFINITE keeps the Snackbar on screen until it is dismissed or OK is
            // tapped, and nothing is requested before that tap.
            Snackbar.make(layout, StringRes.permission_camera_rationale,
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction(StringRes.ok,view -> ActivityCompat.requestPermissions(pendingActivity,
                            new String[]{Manifest.permission.CAMERA},
                            1))
                    .show();
        } else {

            // Camera permission has not been granted yet. Request it directly.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA},
                    1);
        }
    }

    /**
     * Mirrors requestCameraPermission for storage, with request code 2 instead of 1.
     */
    public static void requestWriteExternalStoragePermission(final Activity activity, View layout) {
        PermissionUtils.debug("permission", "PermissionSettings",
                "Write external storage permission has NOT been granted. Requesting permission.");

        // Set before the branch, so unlike the camera path it changes even when the request goes
        // out directly.
        pendingActivity = activity;
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Provide an additional rationale to the user.
            Snackbar.make(layout, StringRes.permission_write_external_storage_rationale,
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction(StringRes.ok,
                            view -> ActivityCompat.requestPermissions(pendingActivity,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    2))
                    .show();
        } else {

            // External storage permission has not been granted yet. Request it directly.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    2);
        }
    }
}
