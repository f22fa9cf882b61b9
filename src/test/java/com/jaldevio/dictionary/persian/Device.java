package com.jaldevio.dictionary.persian;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.eltefen.codebhak.data.AppConstants;
import com.eltefen.codebhak.data.mode.ImageNames;
import com.eltefen.codebhak.init.NetworkChecker;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

import ads.interstitial.AdSettings;
import stub.StubServer;

/** What a phone gives the app and Robolectric leaves out: a network of the given type and the app's running task. */
final class Device {

    private Device() {
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * A phone on the given network without Google Play services (its ad-id service does not bind), with the app
     * installed and its process started: the manifest's content providers created and the app's task running.
     */
    static void phone(int networkType) throws Exception {
        // What the app keeps in memory starts anew with each process.
        AppConstants.mainMapPath = null;
        AppConstants.anotherMapPath = null;
        AdSettings.sharedInstance().dataEntry = null;
        ImageNames.navigationMode = null;
        // the download's stall check, a timer that an earlier start may have left running
        NetworkChecker.stopTimer();
        NetworkChecker.downloadedBytes = null;
        // Binding the ad-id service fails, as on a phone without Google Play services.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // the install-time permissions of the manifest
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET,
                android.Manifest.permission.ACCESS_NETWORK_STATE);
        // the phone plays any sound the app gives it (Robolectric's player knows none)
        ShadowMediaPlayer.setMediaInfoProvider(sound -> new ShadowMediaPlayer.MediaInfo(200, 0));
        // Providers come first, as the process creates them before anything else runs.
        startProviders();
        network(networkType);
        runningTask();
    }

    /** The content providers of the manifest, which the phone starts with the app's process. */
    private static void startProviders() throws Exception {
        PackageInfo app = context().getPackageManager().getPackageInfo(context().getPackageName(),
                PackageManager.GET_PROVIDERS);
        // Each provider is built from its class name in the manifest, so that class must be on the
        // test classpath.
        for (ProviderInfo provider : app.providers) {
            Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class),
                    provider.authority);
        }
    }

    static void network(int type) {
        ConnectivityManager connectivity = context().getSystemService(ConnectivityManager.class);
        // Connected and available, of the given type, with subtype 0.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).setActiveNetworkInfo(info);
        // The active network and the lookup by type both answer, for code that asks either way.
        shadowOf(connectivity).setNetworkInfo(type, info);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        // Any type other than Wi-Fi is reported as cellular transport.
        shadowOf(capabilities).addTransportType(type == ConnectivityManager.TYPE_WIFI
                ? NetworkCapabilities.TRANSPORT_WIFI : NetworkCapabilities.TRANSPORT_CELLULAR);
        // Capabilities for the active network, for code that asks through NetworkCapabilities
        // instead of NetworkInfo.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
    }

    private static void runningTask() {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // With MainActivity on top, code reading the running tasks sees the app in the foreground.
        task.topActivity = new ComponentName(context(), MainActivity.class);
        shadowOf(context().getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
    }

    /** Starts the launcher activity of the manifest, as the phone's launcher does. */
    static Activity launch() throws Exception {
        return launcher().setup().get();
    }

    /** The launcher activity of the manifest, to be started and turned by the test. */
    static ActivityController<? extends Activity> launcher() throws Exception {
        Intent launcher = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        // The class comes from the launch intent, so the test follows whatever activity the
        // manifest names as launcher.
        Class<?> splash = Class.forName(launcher.getComponent().getClassName());
        return Robolectric.buildActivity(splash.asSubclass(Activity.class), launcher);
    }

    /** The first start on Wi-Fi: the splash installs the dictionary from the stub server and opens the main screen. */
    static ActivityController<com.eltefen.codebhak.activities.MainActivity> openMainScreen() throws Exception {
        phone(ConnectivityManager.TYPE_WIFI);
        StubServer server = StubServer.start();
        Intent main;
        try {
            Activity splash = launch();
            // The splash finishes once the dictionary is installed and the main screen started.
            waitFor(splash::isFinishing);
            main = shadowOf(splash).getNextStartedActivity();
        } finally {
            // Stopped on failure too, so no server is left running for the next test.
            server.stop();
        }
        // The main screen is built from the intent the splash started, with its extras.
        return Robolectric.buildActivity(com.eltefen.codebhak.activities.MainActivity.class, main).setup();
    }

    /** Runs the main looper, as the phone would, until the condition holds. */
    static void waitFor(BooleanSupplier condition) {
        // 30 seconds in all. The condition is checked before each looper pass, so one that is
        // already true returns without running the looper.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The short sleep lets background threads move on between looper passes.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
