/*
 * Stand-in for CameraX 1.0.0-alpha06 (not served here): the preview use case. Once bound it hands its listener a
 * surface texture for the view finder; the stand-in camera draws nothing on it.
 */
package androidx.camera.core;

import android.graphics.SurfaceTexture;
import android.util.Size;

public class Preview extends UseCase {

    public interface OnPreviewOutputUpdateListener {
        void onUpdated(PreviewOutput output);
    }

    public abstract static class PreviewOutput {
        public abstract SurfaceTexture getSurfaceTexture();

        public abstract Size getTextureSize();

        public abstract int getRotationDegrees();
    }

    private OnPreviewOutputUpdateListener listener;

    public Preview(PreviewConfig config) {
    }

    public void setOnPreviewOutputUpdateListener(OnPreviewOutputUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    void onBind() {
        if (listener == null) {
            return;
        }
        SurfaceTexture surfaceTexture = new SurfaceTexture(0);
        // The texture is always 640x480 with rotation 0, unlike CameraX, which reports the bound
        // camera's own.
        listener.onUpdated(new PreviewOutput() {
            @Override
            public SurfaceTexture getSurfaceTexture() {
                return surfaceTexture;
            }

            @Override
            public Size getTextureSize() {
                return new Size(640, 480);
            }

            @Override
            public int getRotationDegrees() {
                return 0;
            }
        });
    }
}
