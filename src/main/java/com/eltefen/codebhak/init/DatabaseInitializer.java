/*
 * Drives the first-run database setup screen by reacting to the callbacks of its base task. A
 * loading dialog is shown on construction, and each callback dismisses it and moves on to one of
 * these: a download progress dialog, a mobile-data prompt, a storage chooser, a connection error
 * dialog, or straight to the host activity. The host activity must implement InitListener, which
 * receives DownloadComplete and the request for storage permission. The chosen install folder is
 * written to the "preferences_db_storage" preferences under "db_name" and "db_storage", and then
 * reInit restarts the base task. Download progress is summed across database files in a per-file
 * byte map.
 */
package com.eltefen.codebhak.init;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.dictionary.LayoutIds;
import app.dictionary.PermissionUtils;
import app.dictionary.StorageUtils;
import app.dictionary.ViewIds;
import ads.interstitial.AdSettings;
import app.adblock.UiHelper;

import com.eltefen.codebhak.data.AppConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DatabaseInitializer extends DatabaseInitTask {
    /**
     * Bytes finished so far for each database file name. Every name in AppConstants.dbFileNames is
     * seeded with 0 so onUpdateProgressBar can always sum over a full set of entries.
     */
    private HashMap<String, Long> downloadedBytes;
    public DialogMobileConnection mobileConnectionDialog;
    public DialogProgressBar progressDialog;
    /**
     * Spinner shown from construction until one of the callbacks dismisses it.
     */
    private Dialog loadingDialog;

    public interface InitListener {
        void DownloadComplete();

        void onRequestWriteExternalStoragePermission(String installPath);
    }

    private SharedPreferences preferences;
    private InitListener listener;

    /**
     * installPath may be null, as the storage chooser's default branch passes. The loading dialog
     * is shown at once, before any callback runs.
     */
    public DatabaseInitializer(Activity activity, String installPath, boolean allowMobileData) {
        super(activity, allowMobileData);
        this.installPath = installPath;
        this.preferences = this.activity.getSharedPreferences("preferences_db_storage",
                Context.MODE_PRIVATE);
        // The activity must implement InitListener; otherwise this cast throws ClassCastException
        // and no initializer is built.
        this.listener = (InitListener) activity;

        downloadedBytes = new HashMap<>();
        for (String database : AppConstants.dbFileNames)
            downloadedBytes.put(database, 0L);

        loadingDialog = new Dialog(activity);
        UiHelper.Companion.showLoadingDialog(loadingDialog, activity);
    }

    /**
     * Static, so it acts on the currentTask and cancelled shared by the base class. cancelled is
     * set even when there is no running task.
     */
    public static void onDestroyActivity() {
        if (currentTask != null)
            currentTask.cancel(false);
        cancelled = true;
    }

    @Override
    public void onReadyDownload(final ArrayList<String> downloadList) {
        Log.d("InitDatabase", "Initialize process have finished success, download process is ready");
        loadingDialog.dismiss();

        // The progress dialog is created before onStartDownload because onUpdateProgressBar writes
        // into it for every progress report.
        progressDialog = new DialogProgressBar();
        showDialogFragment(progressDialog, "onUpdateProgressBar");

        this.onStartDownload(downloadList);
    }

    @Override
    public void onForceStart(ArrayList<String> downloadList) {
        Log.d("InitDatabase", "Force Start Application");
        loadingDialog.dismiss();
        listener.DownloadComplete();
    }

    @Override
    public void onApplicationVersionUpdated(List<File> deleteList) {
        Log.d("InitDatabase", "Updateing database for update");
        for (File file : deleteList) {
            deleteFiles(file);
        }
        // After the old files are removed, the stored copyCount goes back to 0.
        SharedPreferences.Editor prefEditor = getPrefCopyCount().edit();
        prefEditor.putInt("copyCount", 0);
        prefEditor.apply();
        loadingDialog.dismiss();
    }

    @Override
    public void onDownloadComplete() {
        Log.d("InitDatabase", "Download Complete");
        // Posted to the UI thread so the listener runs there whatever thread reports completion.
        activity.runOnUiThread(listener::DownloadComplete);
    }

    @Override
    public synchronized void onConnectionError() {
        Log.d("InitDatabase", "Connection error");
        loadingDialog.dismiss();
        activity.runOnUiThread(new Runnable() {
            public void run() {
                showConnectionErrorDialog();
            }
        });
    }

    @Override
    public void onConnectionMobile() {
        Log.d("InitDatabase", "Mobile connection");
        loadingDialog.dismiss();

        mobileConnectionDialog = DialogMobileConnection.newInstance();
        mobileConnectionDialog.setCancelable(false);
        mobileConnectionDialog.setOnDialogMobileConnectionClickListener(new DialogMobileConnection.MobileConnectionListener() {
            @Override
            public void onDialogMobileConnectionClick(Boolean isClicked) {
                // false closes the activity; true allows mobile data from now on and restarts
                // initialization. Either way, the dialog is dismissed afterwards.
                if (!isClicked) {
                    activity.finish();
                } else {
                    DatabaseInitializer.this.allowMobileData = true;
                    DatabaseInitializer.this.reInit();
                }
                mobileConnectionDialog.dismissAllowingStateLoss();
            }
        });

        showDialogFragment(mobileConnectionDialog, "DialogMobileConnection");
    }

    @Override
    public void onSetInstallStorage(String installPath, Long fileLength) {
        Log.d("InitDatabase", "Set Install Storage");
        String sdPath = StorageUtils.getSdCardPath();
        String phonePath = activity.getApplicationInfo().dataDir;

        // Get Memory
        float availableSpaceInSD = StorageUtils.megabytesAvailable(new File(sdPath));
        // All four sizes are in megabytes as floats and are passed unchanged to the chooser; only
        // the two free-space values decide whether it is shown.
        float availableSpaceInPhone = StorageUtils.megabytesAvailable(new File(phonePath));
        float totalSpaceInSD = StorageUtils.megabytesTotal(new File(sdPath));
        float totalSpaceInPhone = StorageUtils.megabytesTotal(new File(phonePath));

        // If both locations report the same free space, install on the phone
        if (availableSpaceInPhone == availableSpaceInSD)
            forceChooseStorage(activity.getApplicationInfo().dataDir + "/databases");
        else {
            // SD card database folder
            final String sdDatabasePath = sdPath + File.separator + "dictionary/databases";
            // Made before the user chooses, so the SD folder exists if it is picked.
            new File(sdDatabasePath).mkdirs();

            // Phone database folder
            final String phoneDatabaseFolder = activity.getApplicationInfo().dataDir + "/databases";

            loadingDialog.dismiss();
            DialogChooseStorage dialogChooseStorage = DialogChooseStorage.newInstance();
            dialogChooseStorage.setCancelable(false);
            dialogChooseStorage.setAvailableSpaceInPhone(availableSpaceInPhone).
                    setTotalSpaceInPhone(totalSpaceInPhone).
                    setAvailableSpaceInSD(availableSpaceInSD).
                    setTotalSpaceInSD(totalSpaceInSD).
                    setFileLength(fileLength);

            dialogChooseStorage
                    .setOnDialogChooseStorageClickListener(new DialogChooseStorage.DialogChooseStorageClickListener() {
                        @Override
                        public void onDialogChooseStorageClick(DialogInterface dialog, int which) {
                            SharedPreferences.Editor prefEditor = preferences.edit();
                            switch (which) {
                                case 0: { //Phone
                                    DatabaseInitializer.this.installPath = phoneDatabaseFolder;
                                    prefEditor.putString("db_name", phoneDatabaseFolder);
                                    prefEditor.putString("db_storage", "phone");
                                    // commit, unlike apply, writes before returning, so the stored
                                    // choice is in place before reInit runs.
                                    prefEditor.commit();

                                    reInit();
                                    break;
                                }
                                case 1: { // SDCard
                                    if (!PermissionUtils.hasWriteExternalStoragePermission(activity)) {
                                        // Without permission, the SD path goes to the host to
                                        // request it. installPath and the preferences stay
                                        // unchanged and reInit is not called here.
                                        listener.onRequestWriteExternalStoragePermission(sdDatabasePath);

                                    } else {
                                        DatabaseInitializer.this.installPath = sdDatabasePath;
                                        SharedPreferences.Editor edit = preferences.edit();
                                        edit.putString("db_name", DatabaseInitializer.this.installPath);
                                        edit.putString("db_storage", "sd");
                                        edit.commit();

                                        reInit();
                                    }

                                    break;
                                }
                                default: {
                                    // Any other choice drops the running task and starts a new
                                    // initializer with no install path, which repeats the whole
                                    // flow, loading dialog included.
                                    if (currentTask != null)
                                        currentTask.cancel(true);

                                    currentTask = new DatabaseInitializer(activity, null, allowMobileData);
                                    currentTask.execute();
                                    break;
                                }
                            }
                        }
                    });

            showDialogFragment(dialogChooseStorage, "DialogChooseStorage");
        }
    }

    @Override
    public void onUpdateProgressBar(Long bytesDownloaded, Long totalBytes, Long bytesRead, String dbName) {
        Log.d("InitDatabase", "Update ProgressBar");
        long downloaded = 0;
        for (String name : this.downloadedBytes.keySet()) {
            if (name.equals(dbName))
                this.downloadedBytes.put(dbName, bytesDownloaded);
            downloaded += this.downloadedBytes.get(name);
        }

        downloaded += bytesRead;
        // Megabytes are decimal, 1,000,000 bytes, and integer division drops the remainder.
        long downloadedMegabytes = downloaded / (1000 * 1000);
        int progress = (int) ((downloaded * 100) / totalBytes);
        progressDialog.getProgressDialog().setProgress(progress);
        progressDialog.getProgressDialog().setMessage("Downloaded " + downloadedMegabytes + " MB | From " + (totalBytes / (1000 * 1000)) + " MB");
    }

    @Override
    public void onTaskDestroyWithoutChecking(int taskProgress) {
        Log.d("InitDatabase", "Task Destroy Without Checking");
        listener.DownloadComplete();
        loadingDialog.dismiss();
    }

    /**
     * Used when the chooser is skipped; the folder is stored as phone storage before reInit.
     */
    private void forceChooseStorage(String databaseFolder) {
        Log.d("InitDatabase", "Force Choose storage " + databaseFolder);
        installPath = databaseFolder;
        SharedPreferences.Editor edit = this.preferences.edit();
        edit.putString("db_name", installPath);
        edit.putString("db_storage", "phone");
        edit.commit();

        reInit();
    }

    /**
     * commitAllowingStateLoss lets the dialog be added even after the activity has saved its
     * state, where a plain commit throws.
     */
    private void showDialogFragment(DialogFragment dialogFragment, String dialogTag) {
        FragmentTransaction fragmentTransaction = activity.getFragmentManager().beginTransaction();
        fragmentTransaction.add(dialogFragment, dialogTag);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Shows a custom layout on a transparent window that the user cannot cancel. The retry text
     * takes its color from AdSettings and, when clicked, closes the dialog and calls reInit.
     */
    private void showConnectionErrorDialog() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View dialogView = inflater.inflate(LayoutIds.alert_dialog_error_connection, null);
        TextView tryToConnect = dialogView.findViewById(ViewIds.tryToConnect);
        tryToConnect.setTextColor(AdSettings.sharedInstance().textColor);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setView(dialogView);
        AlertDialog dialog = dialogBuilder.show();
        Window window = dialog.getWindow();
        if (window == null) return;
        dialog.setCancelable(false);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        tryToConnect.setOnClickListener(view -> {
            dialog.dismiss();
            reInit();
        });
    }
}
