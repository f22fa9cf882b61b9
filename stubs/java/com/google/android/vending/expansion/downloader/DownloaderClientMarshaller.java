/*
 * Stand-in for the Play APK Expansion downloader library (not published on any registry): starts the app's downloader
 * service, whose licence check (DownloaderService beside it) always refuses.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class DownloaderClientMarshaller {

    public static final int LVL_CHECK_REQUIRED = 1;

    public static int startDownloadServiceIfRequired(Context context, Intent intent, Class<?> serviceClass)
            throws PackageManager.NameNotFoundException {
        // Starts the service every call, without checking whether a download is needed.
        context.startService(new Intent(context, serviceClass).putExtras(intent));
        return LVL_CHECK_REQUIRED;
    }
}
