/*
 * Stand-in for CameraX 1.0.0-alpha06 (not served here) and the camera device behind it: a capture reads the picture
 * file that the run names in the system property "camera.picture" (a JPEG, as the camera's still) and hands it to the
 * listener on the given executor as a JPEG image, upright (0 degrees). No such file is a capture error.
 */
package androidx.camera.core;

import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.media.Image;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.concurrent.Executor;

public class ImageCapture extends UseCase {

    public enum CaptureMode {
        MIN_LATENCY
    }

    public enum ImageCaptureError {
        FILE_IO_ERROR
    }

    public abstract static class OnImageCapturedListener {
        public void onCaptureSuccess(ImageProxy image, int rotationDegrees) {
            image.close();
        }

        public void onError(ImageCaptureError imageCaptureError, String message, Throwable cause) {
        }
    }

    private FlashMode flashMode = FlashMode.OFF;

    /**
     * The config is ignored here; CameraX's ImageCapture takes its settings, flash mode among
     * them, from it.
     */
    public ImageCapture(ImageCaptureConfig config) {
    }

    public FlashMode getFlashMode() {
        return flashMode;
    }

    public void setFlashMode(FlashMode flashMode) {
        this.flashMode = flashMode;
    }

    public void takePicture(Executor executor, OnImageCapturedListener listener) {
        executor.execute(() -> {
            byte[] jpeg;
            try {
                jpeg = Files.readAllBytes(new File(System.getProperty("camera.picture", "")).toPath());
            } catch (IOException e) {
                listener.onError(ImageCaptureError.FILE_IO_ERROR, "No picture: " + e.getMessage(), e);
                return;
            }
            JpegImage image = new JpegImage(jpeg);
            listener.onCaptureSuccess(new ImageProxy() {
                @Override
                public Image getImage() {
                    return image;
                }

                @Override
                public void close() {
                    image.close();
                }
            }, 0);
        });
    }

    /** The still as a camera gives it: one plane holding the JPEG bytes. */
    private static final class JpegImage extends Image {
        private final ByteBuffer buffer;
        private final BitmapFactory.Options bounds = new BitmapFactory.Options();

        JpegImage(byte[] jpeg) {
            buffer = ByteBuffer.wrap(jpeg);
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, bounds);
        }

        @Override
        public int getFormat() {
            return ImageFormat.JPEG;
        }

        @Override
        public int getWidth() {
            return bounds.outWidth;
        }

        @Override
        public int getHeight() {
            return bounds.outHeight;
        }

        @Override
        public long getTimestamp() {
            return 0;
        }

        @Override
        public int getTransform() {
            return 0;
        }

        @Override
        public int getScalingMode() {
            return 0;
        }

        @Override
        public Plane[] getPlanes() {
            return new Plane[]{new Plane() {
                @Override
                public int getRowStride() {
                    return 0;
                }

                @Override
                public int getPixelStride() {
                    return 0;
                }

                @Override
                public ByteBuffer getBuffer() {
                    return buffer.duplicate();
                }
            }};
        }

        @Override
        public void close() {
        }
    }
}
