/*
 * Ends the scan and closes the camera screen with an empty result when the text recogniser fails,
 * the same outcome as a capture error.
 */
package com.eltefen.codebhak.activities;

import com.google.android.gms.tasks.OnFailureListener;

final class TextRecognitionFailureListener implements OnFailureListener {
   final CaptureCallback captureCallback;

   @Override
   public final void onFailure(Exception it) {
      this.captureCallback.activity.stopScanEffect(this.captureCallback.animation);
      this.captureCallback.activity.returnResult("");
   }

   TextRecognitionFailureListener(CaptureCallback captureCallback) {
      this.captureCallback = captureCallback;
   }
}
