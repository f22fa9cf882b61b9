/*
 * Ends the scan and returns the recognised text to the camera screen's caller after squeezing
 * repeated whitespace.
 */
package com.eltefen.codebhak.activities;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.ml.vision.text.FirebaseVisionText;

import kotlin.text.Regex;

final class TextRecognitionSuccessListener implements OnSuccessListener<FirebaseVisionText> {
   final CaptureCallback captureCallback;

   @Override
   public final void onSuccess(FirebaseVisionText firebaseVisionText) {
      this.captureCallback.activity.stopScanEffect(this.captureCallback.animation);
      String text = firebaseVisionText.getText();
      // Replace each run of two or more whitespace characters with a single space
      String fixedText = (new Regex("([\\s]){2,}")).replace(text, " ");
      // For instance "A  B\n\nC" is returned as "A B C", but "A\nB" keeps its single newline.
      this.captureCallback.activity.returnResult(fixedText);
   }

   TextRecognitionSuccessListener(CaptureCallback captureCallback) {
      this.captureCallback = captureCallback;
   }
}
