/*
 * Stand-in for Firebase ML Vision (com.google.firebase:firebase-ml-vision, not served here): the entry point. Its
 * on-device text recognizer hands on to Tess4J and Debian's Tesseract (see FirebaseVisionTextRecognizer).
 */
package com.google.firebase.ml.vision;

import com.google.firebase.ml.vision.text.FirebaseVisionTextRecognizer;

public class FirebaseVision {

    private static final FirebaseVision instance = new FirebaseVision();

    public static FirebaseVision getInstance() {
        return instance;
    }

    public FirebaseVisionTextRecognizer getOnDeviceTextRecognizer() {
        return new FirebaseVisionTextRecognizer();
    }
}
