package com.eltefen.codebhak.init;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * The app's expansion-file downloader: it has no licence key, so the downloader's licence check refuses it.
 */
public class ExpansionDownloadService extends DownloaderService {

    @Override
    public String getPublicKey() {
        return "";
    }

    @Override
    public byte[] getSALT() {
        return new byte[0];
    }

    @Override
    public String getAlarmReceiverClassName() {
        // Taken from the class, so a rename of the receiver is followed here.
        return ExpansionReceiver.class.getName();
    }
}
