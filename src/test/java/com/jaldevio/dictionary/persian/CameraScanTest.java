/*
 * Robolectric tests of the camera text scan, end to end from the main screen's camera button. They
 * cover the permission request, the scan screen that the phone's version picks, the recognised
 * text coming back as an activity result, and its translation fetched from the local stub server.
 * The helpers at the top do the shared steps in order: tapCamera or tapCameraBeforeLollipop starts
 * the scan, open builds the started screen, and result hands its answer back to the main screen.
 * Each test picks the picture through the camera.picture system property before the scan runs.
 */
package com.jaldevio.dictionary.persian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.eltefen.codebhak.activities.CameraPreviewActivity;
import com.eltefen.codebhak.activities.CameraPreviewActivity21;
import com.eltefen.codebhak.activities.MainActivity;
import com.eltefen.codebhak.data.mode.LanguageMode;
import com.eltefen.codebhak.tesstwo.PopUpList;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import ads.interstitial.AdSettings;
import app.dictionary.R;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CameraScanTest {

    /** The main screen's camera button; the user allows the camera when the app asks. */
    private static ShadowActivity.IntentForResult tapCamera(MainActivity main, String picture) {
        System.setProperty("camera.picture", "src/test/resources/camera/" + picture);
        main.findViewById(R.id.camera).performClick();
        // The button first asks for the camera permission; the test grants it and passes the
        // answer to the activity itself, since nothing here plays the system dialog.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        shadowOf(main.getApplication()).grantPermissions(request.requestedPermissions);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Once the camera is allowed, the scan screen is started for a result, which is read back
        // from the shadow.
        return shadowOf(main).getNextStartedActivityForResult();
    }

    /** The camera button on a phone before Lollipop, where the camera is allowed when the app is installed. */
    private static ShadowActivity.IntentForResult tapCameraBeforeLollipop(MainActivity main) {
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is overwritten only for the click, so the main screen takes its pre-Lollipop
        // branch; the finally block restores it even if the click throws, so later code sees the
        // real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.KITKAT);
        try {
            main.findViewById(R.id.camera).performClick();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        return shadowOf(main).getNextStartedActivityForResult();
    }

    private static <T extends Activity> T open(ShadowActivity.IntentForResult started, Class<T> screen) {
        // The helper checks which screen the intent targets, then builds that screen from the same
        // intent, so one started intent can open the screen several times.
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        T scan = Robolectric.buildActivity(screen, started.intent).setup().get();
        // Waiting on a condition that is already true gives queued work a turn before the screen
        // is returned.
        Device.waitFor(() -> true);
        return scan;
    }

    /** Waits for the scan screen to close and hands its result back to the main screen. */
    private static Intent result(MainActivity main, ShadowActivity.IntentForResult started, Activity scan) {
        Device.waitFor(scan::isFinishing);
        // Every scan, with text or without, is expected to close with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        Intent result = shadowOf(scan).getResultIntent();
        // Robolectric does not pass results between activities, so the result is delivered to the
        // main screen by hand.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, result);
        return result;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void scannedWordsAreTranslatedInTheTranslateTab() throws Exception {
        MainActivity main = Device.openMainScreen().get();
        ShadowActivity.IntentForResult started = tapCamera(main, "good-book.jpg");
        CameraPreviewActivity21 scan = open(started, CameraPreviewActivity21.class);
        // The stub server starts only after the screen is open and is stopped in finally, so it is
        // up for both the capture and the translation.
        StubServer server = StubServer.start();
        try {
            scan.findViewById(R.id.capture).performClick();
            Intent result = result(main, started, scan);
            // The result carries the direction, from the main language to the other one, that the
            // main screen translates in.
            assertEquals(LanguageMode.MODE_MAIN_TO_ANOTHER, result.getSerializableExtra("language"));
            Device.waitFor(() -> text(main, R.id.translatedText).length() > 0);
        } finally {
            server.stop();
        }
        assertEquals("good book", text(main, R.id.textToTranslate));
        assertEquals("خوب کتاب", text(main, R.id.translatedText));
    }

    @Test
    public void pictureWithoutTextGivesAnEmptyResult() throws Exception {
        MainActivity main = Device.openMainScreen().get();
        ShadowActivity.IntentForResult started = tapCamera(main, "blank.jpg");
        CameraPreviewActivity21 scan = open(started, CameraPreviewActivity21.class);
        scan.findViewById(R.id.capture).performClick();
        // A picture with no text yields an empty result string, and the main screen's input stays
        // empty.
        assertEquals("", result(main, started, scan).getStringExtra("result"));
        assertEquals("", text(main, R.id.textToTranslate));

        // a camera that cannot take the picture ends the scan the same way
        System.setProperty("camera.picture", "src/test/resources/camera/none.jpg");
        // The same started intent opens a second scan screen, this time reading the missing
        // picture file.
        CameraPreviewActivity21 failed = open(started, CameraPreviewActivity21.class);
        failed.findViewById(R.id.capture).performClick();
        assertEquals("", result(main, started, failed).getStringExtra("result"));
    }

    /**
     * A phone before Lollipop gets the old camera screen. It is held sideways, where the picture needs no turn:
     * Robolectric's bitmaps lose their pixels when turned.
     */
    @Test
    @Config(qualifiers = "land")
    public void oldCameraScreenReadsThePictureToo() throws Exception {
        MainActivity main = Device.openMainScreen().get();
        System.setProperty("camera.picture", "src/test/resources/camera/good-book.jpg");
        ShadowActivity.IntentForResult started = tapCameraBeforeLollipop(main);
        CameraPreviewActivity scan = open(started, CameraPreviewActivity.class);
        ViewGroup root = scan.findViewById(R.id.layout);
        // The preview is added to the layout later, so the test waits for the layout's first child
        // to be a SurfaceView.
        Device.waitFor(() -> root.getChildAt(0) instanceof SurfaceView);
        // the display gives the preview its surface; the first size change lays the preview out again
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) root.getChildAt(0)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        holder.emitSurfaceChanged(0, root.getWidth(), root.getHeight());
        Device.waitFor(() -> true);
        // The second size change uses the preview's own size after the first change has resized
        // it.
        holder.emitSurfaceChanged(0, root.getChildAt(0).getWidth(), root.getChildAt(0).getHeight());
        StubServer server = StubServer.start();
        try {
            // On this screen the capture button is getImage, and its result is the recognised text
            // itself, good book.
            scan.findViewById(R.id.getImage).performClick();
            assertEquals("good book", result(main, started, scan).getStringExtra("result"));
            Device.waitFor(() -> text(main, R.id.translatedText).length() > 0);
        } finally {
            server.stop();
        }
        assertEquals("خوب کتاب", text(main, R.id.translatedText));
    }

    /**
     * The old screen starts its camera again after a pause, keeps its suggestion list and notice when the phone
     * turns, and closes with the word chosen in the list, which the main screen takes without translating.
     */
    @Test
    public void oldScreenResumesTurnsAndReturnsTheChosenWord() throws Exception {
        MainActivity main = Device.openMainScreen().get();
        ShadowActivity.IntentForResult started = tapCameraBeforeLollipop(main);
        ActivityController<CameraPreviewActivity> screen = Robolectric.buildActivity(CameraPreviewActivity.class,
                started.intent).setup();
        ViewGroup root = screen.get().findViewById(R.id.layout);
        Device.waitFor(() -> root.getChildAt(0) instanceof SurfaceView);
        View preview = root.getChildAt(0);
        // After a pause and a resume, the first child must be a different view from the one
        // before.
        screen.pause().resume();
        Device.waitFor(() -> root.getChildAt(0) != preview);

        screen.get().showPopup(Arrays.asList("book", "bread"));
        CameraPreviewActivity.HtmlDialogFragment.instance("Notice!!!", "English only.")
                .show(screen.get().getSupportFragmentManager(), "language");
        Device.waitFor(() -> true);
        // Both the suggestion list and the notice are fragments, so after recreate they are found
        // again by their tags, popup and language.
        screen.recreate();
        CameraPreviewActivity scan = screen.get();
        Device.waitFor(() -> true);
        assertTrue(((DialogFragment) scan.getSupportFragmentManager().findFragmentByTag("language")).getDialog().isShowing());
        ListView list = ((PopUpList) scan.getSupportFragmentManager().findFragmentByTag("popup")).getDialog()
                .findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        // Clicking the first row, book, finishes the screen with that word in the word extra.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(scan.isFinishing());
        Intent chosen = shadowOf(scan).getResultIntent();
        assertEquals("book", chosen.getStringExtra("word"));
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, chosen);
        assertEquals("", text(main, R.id.textToTranslate));
    }

    /** The scan reads English only: from Persian, the scan screen says so and closes with no result. */
    @Test
    public void persianScanShowsTheEnglishOnlyNotice() throws Exception {
        MainActivity main = Device.openMainScreen().get();
        // Switching the language makes Persian the source language, which the scan cannot read.
        main.findViewById(R.id.switchLanguage).performClick();
        ShadowActivity.IntentForResult started = tapCamera(main, "good-book.jpg");
        CameraPreviewActivity21 scan = open(started, CameraPreviewActivity21.class);
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Text detection available only in english.",
                ((TextView) notice.findViewById(android.R.id.message)).getText().toString());
        // Accepting the notice closes the screen with no result intent at all.
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.waitFor(scan::isFinishing);
        assertNull(shadowOf(scan).getResultIntent());

        // a dictionary whose other language is written in Latin letters scans from that language
        AdSettings.sharedInstance().detectionLanguage = "spa";
        AdSettings.sharedInstance().languageName = "Spanish";
        // Clearing the first notice means the null check sees only the dialogs of the new screen.
        ShadowDialog.reset();
        CameraPreviewActivity21 latin = open(started, CameraPreviewActivity21.class);
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(latin.isFinishing());
    }

    @Test
    public void deniedCameraPermissionIsShown() throws Exception {
        MainActivity main = Device.openMainScreen().get();
        main.findViewById(R.id.camera).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // The denial must not start the scan screen.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // only the permission dialog was shown, no scan screen
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());
        assertNull(shadowOf(main).getNextStartedActivity());
        // The refusal shows as a snackbar that may appear later, so the test waits for its text
        // view in the window.
        Device.waitFor(() -> main.getWindow().getDecorView()
                .findViewById(com.google.android.material.R.id.snackbar_text) != null);
        TextView message = main.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(main.getString(R.string.permissions_not_granted), message.getText().toString());
    }
}
