/*
 * Shows a live camera preview, captures a photo on tap, rotates it by the preview's display
 * orientation and runs on-device text recognition on it. It finishes with the recognized text
 * (empty on failure) and the current language mode as the result. The cameraActive and
 * previewReady flags tie the lifecycle callbacks, the capture button and the preview together, and
 * a tap is ignored until the preview surface reports its size. Camera state, found text, rotation
 * and photo path are kept in the "PREFS_NAME" preferences. The language mode lives in the shared
 * AdSettings and is forced back when the detection language code is not in the supported list.
 */
package com.eltefen.codebhak.activities;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.eltefen.codebhak.data.mode.LanguageMode;
import com.eltefen.codebhak.data.phrase.PhraseProvider;
import com.eltefen.codebhak.tesstwo.CameraPreview;
import com.eltefen.codebhak.tesstwo.PopUpList;
import com.google.android.gms.tasks.Task;
import com.google.firebase.ml.vision.FirebaseVision;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.firebase.ml.vision.text.FirebaseVisionText;

import app.dictionary.AppResources;
import app.dictionary.ColorRes;
import app.dictionary.LayoutIds;
import app.dictionary.core.RawIds;
import app.dictionary.StringRes;
import app.dictionary.ViewIds;
import ads.interstitial.ActiveTimeManager;
import ads.interstitial.AdSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the PopUpList listener, so a chosen suggestion or a dismissed popup comes back through
 * onItemClick and onDismiss.
 */
public class CameraPreviewActivity extends AppCompatActivity implements PopUpList.PopUpListener {

    public static int pictureMaxWidth = 1200;
    /**
     * Built in onCreate from photoFolder; it is only written to preferences, after recognition
     * succeeds.
     */
    protected String photoPath;
    /**
     * Degrees copied from the preview's display orientation for each photo; used to rotate the
     * bitmap and saved under "PREFS_RUTATE".
     */
    protected int rotation;
    /**
     * Static, so it is shared by every instance; set in onCreate from the "path" intent extra with
     * a trailing slash.
     */
    public static String photoFolder;
    /**
     * Once count reaches this value, querySuggestions jumps its cursor to the last row.
     */
    public int maxSuggestions = 10;
    /**
     * Persisted in onDestroy and read back by restoreCameraState; onStart and onResume rebuild the
     * preview while it is false.
     */
    private Boolean cameraActive = true;
    private CameraPreview cameraPreview;
    private RelativeLayout rootLayout;
    private LinearLayout scannerLayout;
    private ImageButton languageButton;
    private ImageButton captureButton;
    private ImageView scanLine;
    /**
     * Holds whichever sound was created last, either the shutter sound or the scanner loop;
     * onDestroy stops it if it is still playing.
     */
    private MediaPlayer player;
    public static int pictureWidthStep = 100;
    public static int pictureWidthLimit = 2000;
    /**
     * Capture taps are ignored while this is false; the surface-ready listener sets it once the
     * preview has a size.
     */
    private boolean previewReady;
    /**
     * Copy of AdSettings.dataEntry after checkLanguageMode has corrected it; sent back in both
     * kinds of result.
     */
    private LanguageMode languageMode;
    /**
     * Assigned in onResume; showPopup and onDismiss depend on it.
     */
    private FragmentManager fragmentManager;
    private SharedPreferences.Editor editor;
    private PopUpList popup;
    /**
     * The scan-line sweep started in onPhotoTaken; the recognition listeners and the capture
     * button cancel it.
     */
    private TranslateAnimation animation;

    /**
     * The title and message are kept in the arguments, so the system can rebuild this fragment on
     * its own.
     */
    public static class HtmlDialogFragment extends androidx.fragment.app.DialogFragment {
        /**
         * Each call returns a new fragment whose arguments hold the title and the message.
         */
        public static HtmlDialogFragment instance(String title, String message) {
            HtmlDialogFragment f = new HtmlDialogFragment();
            Bundle arguments = new Bundle();
            arguments.putString("title", title);
            arguments.putString("message", message);
            f.setArguments(arguments);
            return f;
        }

        /**
         * Parses the message as HTML into a TextView inside a ScrollView, so long text scrolls,
         * and LinkMovementMethod makes its links tappable.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            String title = getArguments().getString("title");
            String message = getArguments().getString("message");

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(title);
            TextView text = new TextView(getActivity());
            text.setTextAppearance(getActivity(), android.R.style.TextAppearance_Medium);
            text.setTextColor(getResources().getColor(android.R.color.black));
            text.setPadding(25, 25, 25, 25);
            text.setText(Html.fromHtml(message));
            text.setMovementMethod(LinkMovementMethod.getInstance());
            ScrollView scrollView = new ScrollView(getActivity());
            scrollView.addView(text);
            builder.setView(scrollView);
            builder.setPositiveButton(StringRes.ok, (dialog, which) -> dialog.dismiss());

            return builder.create();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.activity_camera_preview);

        // Runs before initViews, so an unsupported detection language is already corrected in
        // AdSettings when the language button is drawn from it.
        checkLanguageMode();
        photoFolder = getIntent().getStringExtra("path") + "/";

        // restoreCameraState reads this same key, and apply updates the in-memory value at once.
        // Writing true here therefore makes it activate the camera on every create.
        SharedPreferences.Editor editor = getSharedPreferences("PREFS_NAME", Context.MODE_PRIVATE).edit();
        editor.putBoolean("PREFS_IS_CAMERA_ACTIVE", true);
        editor.apply();

        // Must come before restoreCameraState, because activateCamera and deactivateCamera update
        // captureButton and scanLine, which are looked up here.
        initViews();
        // restore camera state
        restoreCameraState();
        photoPath = photoFolder + "/dictionary_text.jpg";

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            if (player.isPlaying())
                player.stop();
        }

        ActiveTimeManager.instance.ActivateActiveTimeInterestical();

        // Stores the final cameraActive flag under the key that restoreCameraState reads.
        editor = getSharedPreferences("PREFS_NAME", Context.MODE_PRIVATE).edit();
        editor.putBoolean("PREFS_IS_CAMERA_ACTIVE", cameraActive);
        editor.apply();
    }

    @Override
    public void onDismiss() {
        // Both checks cover a dismissal that comes before any popup was shown or before onResume
        // assigned fragmentManager.
        if (popup != null && fragmentManager != null) {
            fragmentManager.beginTransaction().remove(popup);
            popup.dismissAllowingStateLoss();
        }
    }

    // Pop up onclick listener
    @Override
    public void onItemClick(String text) {
        // Closes the popup first. Then, only for a non-empty word, the activity finishes with the
        // word and its keyboard as the result.
        onDismiss();
        if (text != null && !text.isEmpty()) {
            Bundle bundle = new Bundle();
            bundle.putString("word", text);
            bundle.putString("keyboard", languageMode.getName());

            setResult(RESULT_OK, new Intent().putExtras(bundle));
            finish();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Stops the preview whenever the activity leaves the foreground; the cleared cameraActive
        // flag lets onStart or onResume rebuild it.
        deactivateCamera();
    }

    /**
     * Called from the capture callback with the photo. It resets the button, rotates the photo and
     * starts recognition, then plays the scanner sound and sweeps the scan line while the
     * recognizer runs; both recognition listeners finish the activity.
     */
    protected void onPhotoTaken(Bitmap bitmap) {
        cameraActive = false;
        previewReady = false;

        if (captureButton != null) {
            setButtonBackground(AdSettings.sharedInstance().cameraButtonBackground);
            captureButton.setImageDrawable(getResources().getDrawable(AppResources.trigger));
        }


        // For example, an orientation of 90 turns a 1600x1200 capture into a 1200x1600 bitmap
        // before recognition.
        rotation = cameraPreview.displayOrientation;
        if (bitmap != null)
            bitmap = rotateBitmap(bitmap, rotation);

        // No photo taken.
        if (bitmap == null) {
            showMessageDialog("OOPS!!!", "Something was wrong.");
            deactivateCamera();
            return;
        }
        // The recognizer gets a mutable ARGB_8888 copy of the rotated bitmap.
        Bitmap bitmapCopy = bitmap.copy(Bitmap.Config.ARGB_8888, true);

        FirebaseVisionImage visionImage = FirebaseVisionImage.fromBitmap(bitmapCopy);
        // Recognition runs asynchronously, so the listeners below fire after the scan animation
        // and sound have started.
        Task<FirebaseVisionText> task = FirebaseVision.getInstance().getOnDeviceTextRecognizer().processImage(visionImage);
        task.addOnSuccessListener(firebaseVisionText -> {
            String text = firebaseVisionText.getText();

            // CALLBACK AFTER TEXT WAS FOUND
            if (animation != null)
                animation.cancel();
            if (player != null && player.isPlaying())
                player.pause();

            // Collapses every run of two or more whitespace characters into one space, e.g.
            // "a\n\nb  c" becomes "a b c"; a single newline is kept.
            text = text.replaceAll("([\\s]){2,}", " ");
            highlightText(text);

            // Saves the text, rotation and photo path in the same preferences file that holds the
            // camera flag.
            editor = getSharedPreferences("PREFS_NAME", Context.MODE_PRIVATE).edit();
            editor.putString("PREFS_FOUND_TEXT", text);
            editor.putInt("PREFS_RUTATE", rotation);
            editor.putString("PREFS_PATH", photoPath);
            editor.apply();

            // Stops the preview before finishing; this also sets cameraActive to false, which
            // onDestroy then persists.
            deactivateCamera();

            // The caller reads the text from "result" and the LanguageMode from "language".
            Intent intent = new Intent();
            intent.putExtra("result", text);
            intent.putExtra("language", languageMode);
            setResult(RESULT_OK, intent);
            finish();
        });

        // A failure also ends with RESULT_OK, but with an empty "result", so callers can only tell
        // failure by the empty text.
        task.addOnFailureListener(e -> {
            if (animation != null)
                animation.cancel();
            if (player != null && player.isPlaying())
                player.pause();

            Intent intent = new Intent();
            intent.putExtra("result", "");
            intent.putExtra("language", languageMode);
            setResult(RESULT_OK, intent);
            finish();

        });
        scanLine.setVisibility(View.VISIBLE);
        // Moves the scan line from the top to the scanner layout's height and back, 500 ms each
        // way, until it is cancelled.
        animation = new TranslateAnimation(0, 0, 0, scannerLayout.getHeight());
        animation.setDuration(500);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);

        // Created after the task is queued; both listeners pause it if it is still playing.
        player = MediaPlayer.create(this, RawIds.scanner);
        player.start();
        scanLine.startAnimation(animation);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Taken again on each resume, so showPopup and onDismiss have it whenever the activity is
        // in the foreground.
        fragmentManager = getSupportFragmentManager();
        // onPause stopped the camera; a pause without a stop gets it back here
        if (!cameraActive)
            activateCamera();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!cameraActive)
            activateCamera();
    }


    /**
     * Queries word suggestions for the given text, dropping its last character
     * until something is found or the text is empty.
     */
    private List<String> querySuggestions(String query) {
        List<String> suggestions = new ArrayList<>();
        Cursor cursor = null;
        boolean searchForSuggestions = true;
        int count = 0;
        // Retries with the last character dropped while nothing is found, e.g. "apple", "appl",
        // "app"; an empty query is tried once and then the loop stops.
        while (searchForSuggestions) {

            String selection = " ?";
            String[] selectionArgs = new String[]{query};

            // The query text is passed as the only selection argument to the provider's suggestion
            // URI.
            cursor = getContentResolver().query(PhraseProvider.searchSuggestUri, null, selection, selectionArgs, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    String word = "";
                    int columnIndex = cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1);
                    while (!cursor.isAfterLast()) {
                        word = cursor.getString(columnIndex);
                        suggestions.add(word);
                        cursor.moveToNext();
                        // With maxSuggestions 10 and 20 rows, rows 1 to 11 are added, then the
                        // cursor jumps to row 20, which is added before the cursor passes the end.
                        if (count == maxSuggestions) {
                            cursor.moveToLast();
                        }
                        count++;
                    }
                }
                cursor.close();
                if (suggestions.size() == 0 && query.length() > 0) {
                    query = query.substring(0, query.length() - 1);
                } else {
                    searchForSuggestions = false;
                }
            } else {
                // A null cursor ends the search with whatever has been collected.
                searchForSuggestions = false;
            }
        }
        return suggestions;
    }

    /**
     * An empty list shows nothing; commitAllowingStateLoss lets the popup be added even after the
     * state was saved.
     */
    public void showPopup(List<String> suggestions) {
        if (suggestions.size() > 0) {
            popup = PopUpList.newInstance(suggestions, this);
            androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(popup, "popup");
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Builds a new CameraPreview each time; capture stays disabled until that preview's surface is
     * ready.
     */
    private void activateCamera() {
        cameraActive = true;
        previewReady = false;

        if (scanLine != null)
            scanLine.setVisibility(View.INVISIBLE);
        if (captureButton != null) {
            setButtonBackground(AdSettings.sharedInstance().cameraButtonBackground);
            captureButton.setImageDrawable(getResources().getDrawable(AppResources.trigger));
        }

        initCameraPreview();
    }

    /**
     * Resets the button and hides the scan line as activateCamera does, then stops the current
     * preview.
     */
    private void deactivateCamera() {
        cameraActive = false;
        previewReady = true;
        if (scanLine != null)
            scanLine.setVisibility(View.INVISIBLE);
        if (captureButton != null) {
            setButtonBackground(AdSettings.sharedInstance().cameraButtonBackground);
            captureButton.setImageDrawable(getResources().getDrawable(AppResources.trigger));
        }
        cameraPreview.stop();
    }

    /**
     * Below API 16, the older setBackgroundDrawable is used, because setBackground only exists
     * from then on.
     */
    private void setButtonBackground(Drawable icon) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            captureButton.setBackgroundDrawable(icon);
        else
            captureButton.setBackground(icon);
    }

    /**
     * Each flag gets a new Drawable from the shared flag's constant state. A mode outside these
     * two cases leaves background null, which clears the button background.
     */
    private void updateLanguageButton(LanguageMode mode) {
        Drawable background = null;
        switch (mode) {
            case MODE_ANOTHER_TO_MAIN:
                background = AdSettings.sharedInstance().switchBaFlag.getConstantState().newDrawable();
                break;
            case MODE_MAIN_TO_ANOTHER:
                background = AdSettings.sharedInstance().switchAbFlag.getConstantState().newDrawable();
                break;

        }
        if (languageButton == null)
            return;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            languageButton.setBackgroundDrawable(background);
        else
            languageButton.setBackground(background);
    }

    /**
     * commitAllowingStateLoss lets this run from onCreate or from callbacks without an
     * IllegalStateException after the state was saved.
     */
    private void showMessageDialog(String title, String message) {
        HtmlDialogFragment htmlDialog = HtmlDialogFragment.instance(title, message);
        androidx.fragment.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(htmlDialog, "language");
        ft.commitAllowingStateLoss();
    }

    /**
     * For each word it makes a clickable span whose click strips punctuation, shows suggestions
     * for the rest and stores it as "PREFS_SELECTED_TEXT".
     */
    private void highlightText(String input) {

        input = input.trim();

        if (input.length() > 0) {
            // Adds a space after each newline so the split also breaks at line ends, e.g.
            // "one\ntwo three" gives "one\n", "two", "three".
            String spacedInput = input.replaceAll("\n", "\n ");
            for (String inputWord : spacedInput.split(" ")) {
                final int backgroundColor = getResources().getColor(ColorRes.background_white);
                final int textColor = getResources().getColor(ColorRes.background_black);
                final com.eltefen.codebhak.tesstwo.SpanClickable span = new com.eltefen.codebhak.tesstwo.SpanClickable(backgroundColor, textColor, textColor);
                span.setOnSpanClickListener(word -> {
                    // Removes runs of the listed symbols anywhere in the word, e.g. "(hello)!"
                    // becomes "hello"; commas and periods are not in the list.
                    word = word.replaceAll("([!|#|$|%|^|&|*|(|)|_|+|\\-|=|{|}|\\'|\\\"|;|:|\\\\|\\||/|*|<|>|?|`|~])+", "");
                    showPopup(querySuggestions(word));

                    SharedPreferences prefs = getSharedPreferences("PREFS_NAME", Context.MODE_PRIVATE);
                    editor = prefs.edit();
                    editor.putString("PREFS_SELECTED_TEXT", word);
                    // apply editor commit to save sharedPreferences
                    editor.apply();
                });
                final SpannableString ss = new SpannableString(inputWord);
                ss.setSpan(span, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * Falls back to the current cameraActive value when the key is absent, then starts or stops
     * the preview to match.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void restoreCameraState() {
        SharedPreferences prefs = getSharedPreferences("PREFS_NAME", Context.MODE_PRIVATE);
        boolean isCameraActive = prefs.getBoolean("PREFS_IS_CAMERA_ACTIVE", cameraActive);
        cameraActive = isCameraActive;
        if (isCameraActive) {
            activateCamera();
        } else {
            deactivateCamera();
        }
    }

    /**
     * Marks the camera active and creates a preview whose ready listener adds it to the layout;
     * previewReady only turns true when the surface reports its size.
     */
    private synchronized void initCameraPreview() {
        cameraActive = true;
        previewReady = false;
        cameraPreview = new CameraPreview(this, 0, CameraPreview.PreviewFitMode.FitToParent);


        cameraPreview.setOnPreviewReadyListener(new CameraPreview.OnPreviewReadyListener() {
            @Override
            public void onPreviewReady() {
                if (rootLayout == null || cameraPreview == null) {
                    closeOnError();
                }
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // In portrait the scanner takes the surface width, and in landscape the surface
                // height; then capture is enabled.
                cameraPreview.setOnSurfaceReadyListener((surfaceWidth, surfaceHeight) -> {
                    RelativeLayout.LayoutParams scannerParams = (RelativeLayout.LayoutParams) scannerLayout.getLayoutParams();
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        scannerParams.width = surfaceWidth;
                    } else {
                        scannerParams.height = surfaceHeight;
                    }
                    scannerLayout.setLayoutParams(scannerParams);
                    previewReady = true;
                });
                // Index 0 places the preview beneath the other children of rootLayout, so the
                // buttons and scanner stay visible above it.
                rootLayout.addView(cameraPreview, 0, params);
            }

            @Override
            public void onErrorOpeningCamera() {
                // A camera that cannot be opened closes any popup and ends the activity.
                closeOnError();
            }

        });
    }

    private void initViews() {
        findViewById(ViewIds.closeButton).setOnClickListener(view -> finish());

        captureButton = findViewById(ViewIds.getImage);
        languageButton = findViewById(ViewIds.languageImage);
        scanLine = findViewById(ViewIds.lineTextScanner);

        scanLine.setVisibility(View.GONE);
        updateLanguageButton(AdSettings.sharedInstance().dataEntry);

        if (captureButton != null) {
            setButtonBackground(AdSettings.sharedInstance().cameraButtonBackground);
            captureButton.setImageDrawable(getResources().getDrawable(AppResources.trigger));
        }

        languageButton.setOnClickListener(v -> switchLanguage());

        // The callback plays the shutter sound and stops the preview before handing the bitmap to
        // onPhotoTaken.
        captureButton.setOnClickListener(v -> {
            if (!previewReady)
                return;

            if (animation != null)
                animation.cancel();
            try {
                cameraPreview.takePicture(bitmap -> {
                    player = MediaPlayer.create(CameraPreviewActivity.this, RawIds.camera_capture_sound);
                    player.start();
                    cameraPreview.stop();

                    onPhotoTaken(bitmap);
                });
            } catch (Exception e) {
                // If takePicture throws, the preview is rebuilt so the user can try again.
                activateCamera();
            }
        });

        rootLayout = findViewById(ViewIds.layout);
        scannerLayout = findViewById(ViewIds.textScanner);

    }

    /**
     * preRotate turns by the given degrees, and createBitmap applies the matrix over the full
     * bitmap without filtering, so width and height swap for 90 or 270.
     */
    private Bitmap rotateBitmap(Bitmap original, int rotation) {
        Matrix matrix = new Matrix();
        matrix.preRotate(rotation);
        return Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, false);
    }

    /**
     * Closes any popup before finishing the activity.
     */
    private void closeOnError() {
        onDismiss();
        finish();
    }

    /**
     * Returns true only when the code exactly matches one of the listed strings; the comparison is
     * case-sensitive, so "ENG" is rejected.
     */
    private boolean isLanguageSupported(String languageIso639_v2) {
        return languageIso639_v2.equals("afr") || languageIso639_v2.equals("amh")
                || languageIso639_v2.equals("ara") || languageIso639_v2.equals("asm")
                || languageIso639_v2.equals("aze") || languageIso639_v2.equals("aze_cyrl")
                || languageIso639_v2.equals("bel") || languageIso639_v2.equals("ben")
                || languageIso639_v2.equals("bod") || languageIso639_v2.equals("bos")
                || languageIso639_v2.equals("bul") || languageIso639_v2.equals("cat")
                || languageIso639_v2.equals("ceb") || languageIso639_v2.equals("ces")
                || languageIso639_v2.equals("chi_sim") || languageIso639_v2.equals("chi_tra")
                || languageIso639_v2.equals("chr") || languageIso639_v2.equals("cym")
                || languageIso639_v2.equals("dan") || languageIso639_v2.equals("dan_frak")
                || languageIso639_v2.equals("deu") || languageIso639_v2.equals("deu_frak")
                || languageIso639_v2.equals("dzo") || languageIso639_v2.equals("ell")
                || languageIso639_v2.equals("eng") || languageIso639_v2.equals("enm")
                || languageIso639_v2.equals("epo") || languageIso639_v2.equals("equ")
                || languageIso639_v2.equals("est") || languageIso639_v2.equals("eus")
                || languageIso639_v2.equals("fas") || languageIso639_v2.equals("fin")
                || languageIso639_v2.equals("fra") || languageIso639_v2.equals("frk")
                || languageIso639_v2.equals("frm") || languageIso639_v2.equals("gle")
                || languageIso639_v2.equals("glg") || languageIso639_v2.equals("grc")
                || languageIso639_v2.equals("guj") || languageIso639_v2.equals("hat")
                || languageIso639_v2.equals("heb") || languageIso639_v2.equals("hin")
                || languageIso639_v2.equals("hrv") || languageIso639_v2.equals("hun")
                || languageIso639_v2.equals("iku") || languageIso639_v2.equals("ind")
                || languageIso639_v2.equals("isl") || languageIso639_v2.equals("ita")
                || languageIso639_v2.equals("ita_old") || languageIso639_v2.equals("jav")
                || languageIso639_v2.equals("jpn") || languageIso639_v2.equals("kan")
                || languageIso639_v2.equals("kat") || languageIso639_v2.equals("kat_old")
                || languageIso639_v2.equals("kaz") || languageIso639_v2.equals("khm")
                || languageIso639_v2.equals("kir") || languageIso639_v2.equals("kor")
                || languageIso639_v2.equals("kur") || languageIso639_v2.equals("lao")
                || languageIso639_v2.equals("lat") || languageIso639_v2.equals("lav")
                || languageIso639_v2.equals("lit") || languageIso639_v2.equals("mal")
                || languageIso639_v2.equals("mar") || languageIso639_v2.equals("mkd")
                || languageIso639_v2.equals("mlt") || languageIso639_v2.equals("msa")
                || languageIso639_v2.equals("mya") || languageIso639_v2.equals("nep")
                || languageIso639_v2.equals("nld") || languageIso639_v2.equals("nor")
                || languageIso639_v2.equals("ori") || languageIso639_v2.equals("osd")
                || languageIso639_v2.equals("pan") || languageIso639_v2.equals("pol")
                || languageIso639_v2.equals("por") || languageIso639_v2.equals("pus")
                || languageIso639_v2.equals("ron") || languageIso639_v2.equals("rus")
                || languageIso639_v2.equals("san") || languageIso639_v2.equals("sin")
                || languageIso639_v2.equals("slk") || languageIso639_v2.equals("slk_frak")
                || languageIso639_v2.equals("slv") || languageIso639_v2.equals("spa")
                || languageIso639_v2.equals("spa_old") || languageIso639_v2.equals("sqi")
                || languageIso639_v2.equals("srp") || languageIso639_v2.equals("srp_latn")
                || languageIso639_v2.equals("swa") || languageIso639_v2.equals("swe")
                || languageIso639_v2.equals("syr") || languageIso639_v2.equals("tam")
                || languageIso639_v2.equals("tel") || languageIso639_v2.equals("tgk")
                || languageIso639_v2.equals("tgl") || languageIso639_v2.equals("tha")
                || languageIso639_v2.equals("tir") || languageIso639_v2.equals("tur")
                || languageIso639_v2.equals("uig") || languageIso639_v2.equals("ukr")
                || languageIso639_v2.equals("urd") || languageIso639_v2.equals("uzb")
                || languageIso639_v2.equals("uzb_cyrl") || languageIso639_v2.equals("vie")
                || languageIso639_v2.equals("yid");
    }

    /**
     * Only MODE_ANOTHER_TO_MAIN needs a supported detection language. Otherwise it is forced to
     * MODE_MAIN_TO_ANOTHER, both here and in the shared AdSettings, and a notice is shown.
     */
    private void checkLanguageMode() {
        languageMode = AdSettings.sharedInstance().dataEntry;
        if (languageMode.equals(LanguageMode.MODE_ANOTHER_TO_MAIN)) {
            if (!isLanguageSupported(AdSettings.sharedInstance().detectionLanguage)) {
                languageMode = LanguageMode.MODE_MAIN_TO_ANOTHER;
                AdSettings.sharedInstance().dataEntry = languageMode;
                showMessageDialog("Notice!!!", "Text dectection avalaible only in english.");
            }
        }
    }

    /**
     * Does nothing when the detection language is unsupported. Otherwise it flips between the two
     * modes, lets checkLanguageMode copy the new mode into languageMode, and redraws the button.
     */
    public void switchLanguage() {
        if (!isLanguageSupported(AdSettings.sharedInstance().detectionLanguage)) {
            return;
        }

        AdSettings.sharedInstance().dataEntry = (AdSettings.sharedInstance().dataEntry == LanguageMode.MODE_ANOTHER_TO_MAIN) ?
                LanguageMode.MODE_MAIN_TO_ANOTHER : LanguageMode.MODE_ANOTHER_TO_MAIN;

        checkLanguageMode();
        updateLanguageButton(AdSettings.sharedInstance().dataEntry);
    }

}
