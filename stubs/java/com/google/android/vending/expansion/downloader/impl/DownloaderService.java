/*
 * Stand-in for the Play APK Expansion downloader library (not published): the downloader service. Its licence check
 * always refuses, so it downloads nothing and stops.
 */
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class DownloaderService extends Service {

    public static final int STATUS_UNLICENSED = 498;

    private int status;

    public abstract String getPublicKey();

    public abstract byte[] getSALT();

    public abstract String getAlarmReceiverClassName();

    public int getStatus() {
        return status;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Refuses without asking any licence server, so getPublicKey and getSALT go unused here.
        status = STATUS_UNLICENSED;
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
