/*
 * Stand-in for CameraX 1.0.0-alpha06 (not served here): the image capture use case's settings. The camera stand-in has one picture,
 * the file that the run names, so its lens, mode, ratio and turn are taken as given.
 */
package androidx.camera.core;

public final class ImageCaptureConfig {

    private ImageCaptureConfig() {
    }

    public static final class Builder {

        public Builder setLensFacing(CameraX.LensFacing lensFacing) {
            return this;
        }

        public Builder setCaptureMode(ImageCapture.CaptureMode captureMode) {
            return this;
        }

        public Builder setTargetAspectRatio(AspectRatio aspectRatio) {
            return this;
        }

        public Builder setTargetRotation(int rotation) {
            return this;
        }

        public ImageCaptureConfig build() {
            return new ImageCaptureConfig();
        }
    }
}
