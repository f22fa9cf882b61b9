/*
 * Reports, in megabytes, the free and total space of the file system holding a path using StatFs,
 * and returns the external storage root path.
 */
package app.dictionary;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageUtils {
    public static float megabytesAvailable(File f) {
        StatFs stat = new StatFs(f.getPath());
        // The long casts keep the product from overflowing int. For example, 4096-byte blocks
        // times 1,000,000 blocks gives 4,096,000,000 bytes, about 3906 MB.
        long bytesAvailable = (long) stat.getBlockSize() * (long) stat.getAvailableBlocks();
        return bytesAvailable / (1024.f * 1024.f);
    }

    public static float megabytesTotal(File f) {
        StatFs stat = new StatFs(f.getPath());
        long bytesAvailable = (long) stat.getBlockCount() * (long) stat.getBlockSize();
        return bytesAvailable / (1024.f * 1024.f);
    }

    public static String getSdCardPath() {
        return Environment.getExternalStorageDirectory().toString();
    }
}
