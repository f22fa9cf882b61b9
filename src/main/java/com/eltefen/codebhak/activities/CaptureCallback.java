/*
 * Receives the single photo taken by the camera screen and feeds it to the on-device text
 * recogniser. It passes the outcome to TextRecognitionSuccessListener or
 * TextRecognitionFailureListener, which end the scan effect and return the text. The activity and
 * animation fields are package-visible so those listeners can reach them. The image is closed only
 * after recognition completes, because the recogniser works on the camera's image.
 */
package com.eltefen.codebhak.activities;

import android.media.Image;
import android.view.animation.TranslateAnimation;

import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageProxy;

import com.google.android.gms.tasks.Task;
import com.google.firebase.ml.vision.FirebaseVision;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.firebase.ml.vision.text.FirebaseVisionText;
import com.google.firebase.ml.vision.text.FirebaseVisionTextRecognizer;

public final class CaptureCallback extends ImageCapture.OnImageCapturedListener {
   final TranslateAnimation animation;
   final CameraPreviewActivity21 activity;

   /**
    * Turns CameraX's degrees into the 0 to 3 rotation index the recogniser takes; for example, 270
    * becomes 3. Any other angle throws.
    */
   private int toRotationIndex(int rotation) {
      int rotationIndex;
      switch(rotation) {
      case 0:
         rotationIndex = 0;
         break;
      case 90:
         rotationIndex = 1;
         break;
      case 180:
         rotationIndex = 2;
         break;
      case 270:
         rotationIndex = 3;
         break;
      default:
         throw sneakyThrow(new Exception("Rotation must be 0, 90, 180, or 270."));
      }

      return rotationIndex;
   }

   @Override
   public void onCaptureSuccess(ImageProxy image, int rotationDegrees) {
      Image mediaImage = image.getImage();
      int imageRotation = toRotationIndex(rotationDegrees);
      if (mediaImage != null) {
         FirebaseVisionImage firebaseVisionImage = FirebaseVisionImage.fromMediaImage(mediaImage, imageRotation);
         FirebaseVision firebaseVision = FirebaseVision.getInstance();
         FirebaseVisionTextRecognizer textRecognizer = firebaseVision.getOnDeviceTextRecognizer();
         // processImage is asynchronous. Its listeners, added without an executor, run on the main
         // thread, which lets them touch the activity's views.
         Task<FirebaseVisionText> result = textRecognizer.processImage(firebaseVisionImage);
         result.addOnSuccessListener(new TextRecognitionSuccessListener(this));
         result.addOnFailureListener(new TextRecognitionFailureListener(this));
         // The camera's buffer goes back once the text is read
         result.addOnCompleteListener(task -> image.close());
      }

   }

   @Override
   public void onError(ImageCapture.ImageCaptureError imageCaptureError, String message, Throwable cause) {
      // Called on the capture executor: the scan ends on the main thread. Capture errors return
      // an empty string rather than an error code.
      this.activity.runOnUiThread(() -> {
         this.activity.stopScanEffect(this.animation);
         this.activity.returnResult("");
      });
   }

   // Throws a checked exception without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // Returning RuntimeException lets callers write throw sneakyThrow(...) so the compiler sees
      // the switch end; the unchecked cast lets the checked exception escape as it is.
      throw (T) thrown;
   }

   CaptureCallback(CameraPreviewActivity21 activity, TranslateAnimation animation) {
      this.activity = activity;
      this.animation = animation;
   }
}
