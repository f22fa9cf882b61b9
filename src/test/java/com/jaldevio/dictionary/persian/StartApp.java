/*
 * Runs the app from its launcher on a simulated Wi-Fi phone and reports where it settles. The stub
 * server starts unless the stub.server property is "off". start polls the main looper, opening
 * each activity the current screen starts, and stops after three seconds with no new screen. show
 * then prints the texts of the settled screen and of any showing dialog, and writes both into one
 * PNG under target.
 */
package com.jaldevio.dictionary.persian;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stub.StubServer;

/**
 * The README's start: the app as a phone on Wi-Fi runs it, with the stub server of stubs/ (-Dstub.server=off leaves
 * it down). Launches the launcher of the manifest, follows the screens it opens until they settle, prints the texts
 * that the screen shows and writes a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // A null server means nothing is stopped in finally.
        StubServer server = "off".equals(System.getProperty("stub.server")) ? null : StubServer.start();
        try {
            Device.phone(ConnectivityManager.TYPE_WIFI);
            // This is the same intent the home screen would send, so the run starts at the
            // manifest's launcher activity.
            Intent launcher = Device.context().getPackageManager()
                    .getLaunchIntentForPackage(Device.context().getPackageName());
            ActivityController<? extends Activity> screen = open(launcher);
            long quietSince = System.currentTimeMillis();
            // The three-second window restarts at each new screen: a splash that starts the main
            // screen after one second ends the loop about four seconds in.
            while (System.currentTimeMillis() - quietSince < 3000) {
                // Idling runs the posted work of the main thread, and the sleep gives background
                // threads time to post more.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
                Intent next = shadowOf(screen.get()).getNextStartedActivity();
                if (next != null) {
                    // The old screen is taken down only when it finished itself, and a screen that
                    // stays under the new one is left running.
                    if (screen.get().isFinishing()) {
                        screen.pause().stop().destroy();
                    }
                    screen = open(next);
                    quietSince = System.currentTimeMillis();
                }
            }
            show(screen.get());
        } finally {
            if (server != null) {
                server.stop();
            }
        }
    }

    /**
     * asSubclass throws ClassCastException if the named class is not an Activity.
     */
    private static ActivityController<? extends Activity> open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static void show(Activity screen) throws Exception {
        System.out.println("Screen: " + screen.getClass().getName());
        View root = screen.getWindow().getDecorView();
        printTexts(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View dialogRoot = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
        if (dialogRoot != null) {
            System.out.println("Dialog:");
            printTexts(dialogRoot);
        }
        // Bitmap.createBitmap rejects a zero width or height, so an unmeasured view still gets a 1
        // by 1 bitmap.
        Bitmap shot = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        if (dialogRoot != null && dialogRoot.getWidth() > 0) {
            // Centres the dialog over the screen: with a 480 by 800 screen and a 400 by 300 dialog
            // the canvas moves by 40 and 250.
            canvas.translate((root.getWidth() - dialogRoot.getWidth()) / 2f, (root.getHeight() - dialogRoot.getHeight()) / 2f);
            dialogRoot.draw(canvas);
        }
        File file = new File("target", "start-screen.png").getAbsoluteFile();
        try (OutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }

    /**
     * A hidden view ends the walk for its whole subtree. Every shown TextView with text is
     * printed, and that includes subclasses such as buttons and edit fields.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
