/*
 * Stand-in for the phone's camera device under the old camera API (android.hardware.Camera), on top of Robolectric's
 * camera, whose pictures are empty: a picture taken is the JPEG file that the run names in the system property
 * "camera.picture", as the sensor gives it, handed to the JPEG callback on the main thread. No such file fails the
 * call, as a camera that cannot take the picture does. Sizes, preview and release stay Robolectric's.
 */
package stub;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

@Implements(Camera.class)
public class CameraDevice extends ShadowCamera {

    @RealObject
    private Camera camera;

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        byte[] picture;
        try {
            picture = Files.readAllBytes(Paths.get(System.getProperty("camera.picture", "")));
        } catch (IOException e) {
            throw new RuntimeException("takePicture failed", e);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (shutter != null) {
                shutter.onShutter();
            }
            // Raw callback never runs here; Android's camera calls it, with null data if
            // unbuffered.
            if (jpeg != null) {
                jpeg.onPictureTaken(picture, camera);
            }
        });
    }
}
