package com.jaldevio.dictionary.persian;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowNetworkInfo;

/** What a phone gives the app and Robolectric leaves out: a network of the given type and the app's running task. */
final class Device {

    private Device() {
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The content providers of the manifest, which the phone starts with the app's process. */
    static void startProviders() throws Exception {
        PackageInfo app = context().getPackageManager().getPackageInfo(context().getPackageName(),
                PackageManager.GET_PROVIDERS);
        for (ProviderInfo provider : app.providers) {
            Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class),
                    provider.authority);
        }
    }

    static void network(int type) {
        ConnectivityManager connectivity = context().getSystemService(ConnectivityManager.class);
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).setActiveNetworkInfo(info);
        shadowOf(connectivity).setNetworkInfo(type, info);
    }

    static void runningTask() {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(context(), MainActivity.class);
        shadowOf(context().getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
    }

    /** Runs the main looper, as the phone would, until the condition holds. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
