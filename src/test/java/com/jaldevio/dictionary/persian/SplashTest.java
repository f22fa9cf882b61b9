/*
 * Robolectric tests of the splash screen's first start, each on a Wi-Fi phone set up before the
 * test. Every test launches the splash through Device and drives it to the main screen, with the
 * stub server started and stopped around the steps that need it. Between the launch and the main
 * screen, the tests cover four things: the retry offered after a failed connection or download,
 * the storage chooser, and the mobile-data question. waitForDialog and opensMainScreen are shared
 * checks that poll until a question is showing or the splash has finished.
 */
package com.jaldevio.dictionary.persian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.TextView;

import com.eltefen.codebhak.data.AppConstants;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    private static final String MAIN_SCREEN = "com.eltefen.codebhak.activities.MainActivity";

    @Before
    public void phone() throws Exception {
        Device.phone(ConnectivityManager.TYPE_WIFI);
    }

    /**
     * Waits until the splash finishes, then checks that the activity it started was the main
     * screen.
     */
    private static void opensMainScreen(Activity splash) {
        Device.waitFor(splash::isFinishing);
        assertEquals(MAIN_SCREEN, shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Progress dialogs and plain Dialog instances are skipped, so only a showing dialog of another
     * subclass, such as an AlertDialog, ends the wait.
     */
    private static Dialog waitForDialog() {
        Device.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog)
                && ShadowDialog.getLatestDialog().getClass() != Dialog.class);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void installsTheDatabasesOnceThenStartsWithoutTheServer() throws Exception {
        // stop runs in finally, so a failed assertion still frees the server for the next test.
        StubServer server = StubServer.start();
        try {
            opensMainScreen(Device.launch());
        } finally {
            server.stop();
        }
        File databases = new File(Device.context().getApplicationInfo().dataDir, "databases");
        for (String name : AppConstants.dbFileNames) {
            // The main database is installed with an "en-en" prefix and every other database with
            // "en-fa".
            String prefix = AppConstants.isMainDatabase(name) ? "en-en" : "en-fa";
            // Each installed file must have the same length as the file the stub served, and the
            // database name is the failure message.
            assertEquals(name, new File("target/stub-server/files", prefix + name).length(),
                    new File(databases, prefix + name).length());
        }
        // The server is down now, so this second launch can reach the main screen only by using
        // the databases installed above.
        opensMainScreen(Device.launch());
    }

    @Test
    public void connectionErrorOffersRetry() throws Exception {
        Activity splash = Device.launch();
        Dialog error = waitForDialog();
        TextView retry = error.findViewById(app.dictionary.ViewIds.tryToConnect);
        assertTrue(retry.isShown());
        // While the error is showing, no activity has been started.
        assertNull(shadowOf(splash).getNextStartedActivity());

        StubServer server = StubServer.start();
        try {
            retry.performClick();
            opensMainScreen(splash);
        } finally {
            server.stop();
        }
    }

    @Test
    public void downloadErrorOffersRetry() throws Exception {
        StubServer server = StubServer.start();
        Activity splash;
        // the phone is online: the stalled-download check finds the web and says nothing
        try (ServerSocket web = new ServerSocket(80, 50, InetAddress.getLoopbackAddress())) {
            // the server answers "not found" for one of the databases
            Files.delete(Paths.get("target/stub-server/files", "en-fa" + AppConstants.dbFileNames[0]));
            splash = Device.launch();
            Dialog error = waitForDialog();
            assertNull(shadowOf(splash).getNextStartedActivity());
            // Restarting the server before the retry lets the second attempt download every
            // database.
            server.stop();
            server = StubServer.start();
            error.findViewById(app.dictionary.ViewIds.tryToConnect).performClick();
            opensMainScreen(splash);
        } finally {
            server.stop();
        }
        // The retried download must leave an installed copy with the same length as the stub's
        // file.
        assertEquals(new File("target/stub-server/files", "en-fa" + AppConstants.dbFileNames[0]).length(), new File(
                Device.context().getApplicationInfo().dataDir, "databases/en-fa" + AppConstants.dbFileNames[0]).length());
    }

    @Test
    public void storageChooserWhenTheSdCardDiffersFromThePhone() throws Exception {
        // The card gets 4000 blocks, 3000 of them free, while the app's data directory gets 2000
        // blocks with 1000 free, so the two storages differ and the chooser lists both.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4000, 3000, 3000);
        ShadowStatFs.registerStats(Device.context().getApplicationInfo().dataDir, 2000, 1000, 1000);
        StubServer server = StubServer.start();
        try {
            ActivityController<? extends Activity> splash = Device.launcher().setup();
            // turned while it checks the server, and again while it asks: each new screen asks again
            splash.recreate();
            waitForDialog();
            splash.recreate();
            AlertDialog chooser = (AlertDialog) waitForDialog();
            // There are two entries, one for each storage registered above.
            assertEquals(2, chooser.getListView().getCount());
            shadowOf(chooser).clickOnItem(0);
            opensMainScreen(splash.get());
        } finally {
            server.stop();
        }
        // Choosing item 0 must store "phone" under db_storage.
        assertEquals("phone", Device.context().getSharedPreferences("preferences_db_storage", 0).getString("db_storage", ""));
    }

    @Test
    public void mobileDataAsksBeforeDownloading() throws Exception {
        Device.network(ConnectivityManager.TYPE_MOBILE);
        StubServer server = StubServer.start();
        try {
            ActivityController<? extends Activity> splash = Device.launcher().setup();
            waitForDialog();
            // turned while it asks: the new screen asks again, and only it
            splash.recreate();
            AlertDialog mobile = (AlertDialog) waitForDialog();
            // Exactly one dialog is still showing after the turn, so the question from the
            // destroyed screen did not stay on screen.
            assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
            mobile.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            opensMainScreen(splash.get());
        } finally {
            server.stop();
        }
    }
}
