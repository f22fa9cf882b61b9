package com.jaldevio.dictionary.persian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.eltefen.codebhak.data.AppConstants;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Before
    public void phone() throws Exception {
        Device.startProviders();
        AppConstants.mainMapPath = null;
        AppConstants.anotherMapPath = null;
        Device.network(ConnectivityManager.TYPE_WIFI);
        Device.runningTask();
    }

    private static ActivityController<?> launch() throws Exception {
        Intent launcher = Device.context().getPackageManager().getLaunchIntentForPackage(Device.context().getPackageName());
        Class<?> splash = Class.forName(launcher.getComponent().getClassName());
        return Robolectric.buildActivity(splash.asSubclass(android.app.Activity.class), launcher).setup();
    }

    @Test
    public void launcherInstallsTheDatabasesThenOpensTheMainScreen() throws Exception {
        StubServer server = StubServer.start();
        try {
            ActivityController<?> splash = launch();
            Device.waitFor(() -> shadowOf(splash.get()).getNextStartedActivity() != null);
        } finally {
            server.stop();
        }
        File databases = new File(Device.context().getApplicationInfo().dataDir, "databases");
        for (String name : AppConstants.dbFileNames) {
            String prefix = AppConstants.IS_DATABASES_MAIN(name) ? "en-en" : "en-fa";
            assertTrue(name, new File(databases, prefix + name).length() > 0);
        }
        assertTrue(launch().get().isFinishing());
    }
}
