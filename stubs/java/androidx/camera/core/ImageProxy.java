/*
 * Stand-in for CameraX 1.0.0-alpha06 (not served here): a captured image.
 */
package androidx.camera.core;

import android.media.Image;

public interface ImageProxy extends AutoCloseable {
    Image getImage();

    @Override
    void close();
}
