/*
 * Stand-in for Firebase ML Vision's on-device text recognizer (not served here). It hands the picture on to Tess4J,
 * which reads it with Debian's Tesseract and its English data (Latin script, as the on-device model): the folder of
 * the traineddata files is the system property "tessdata", Debian's by default. The text comes back on a Play
 * services Task, read off the main thread; a Tesseract error fails the task.
 */
package com.google.firebase.ml.vision.text;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;

import net.sourceforge.tess4j.Tesseract;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FirebaseVisionTextRecognizer {

    private static final Executor executor = Executors.newSingleThreadExecutor();

    public Task<FirebaseVisionText> processImage(FirebaseVisionImage image) {
        return Tasks.call(executor, () -> {
            Tesseract tesseract = new Tesseract();
            tesseract.setDatapath(System.getProperty("tessdata", "/usr/share/tesseract-ocr/5/tessdata"));
            tesseract.setLanguage("eng");
            // Lines keep their line breaks; no break is left after the last one.
            return new FirebaseVisionText(tesseract.doOCR(image.getPicture()).strip());
        });
    }
}
