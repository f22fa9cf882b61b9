/*
 * Checks, downloads and verifies the app's database files, then reports each outcome through
 * abstract callbacks that a subclass supplies. onPreExecute skips the network check when every
 * file was already copied under a saved version above 1.9. doInBackground fetches the download
 * locations once, then records each database's server size. onPostExecute saves the current
 * version and sends the result to a callback. onResumeDownload compares local files with those
 * sizes and hands back the missing names; onStartDownload starts one FileDownloader per name and
 * counts finished files in shared preferences.
 */
package com.eltefen.codebhak.init;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.NetworkOnMainThreadException;
import android.util.Log;

import com.eltefen.codebhak.data.AppConstants;

import ads.interstitial.AdSettings;

import app.dictionary.StatusMessage;

import lib.font.download.task.FontDownloader;
import lib.font.download.task.LoadCallback;
import lib.font.download.task.ResultCallback;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class DatabaseInitTask extends AsyncTask<Void, String, StatusMessage> {

    /**
     * Preferences holding "copyCount" and "downloadedSize", written by onResumeDownload and by
     * each finished download, so the count survives restarts.
     */
    private SharedPreferences copyCountPrefs;
    private SharedPreferences appPrefs;
    /**
     * Version stored after the previous run, default 1 on first start; onPreExecute compares it
     * with 1.9, and onPostExecute overwrites it with currentVersion.
     */
    private float savedVersion;
    private float currentVersion;

    /**
     * Static, so every instance shares one flag; initialize clears it, onCancelled sets it only
     * for currentTask, and onPostExecute returns early while it is set.
     */
    public static boolean cancelled;
    public  Activity activity;
    public String localeCode;
    public String installPath;
    public boolean allowMobileData;
    /**
     * Name and server size of each database, filled in dbFileNames order by doInBackground;
     * onResumeDownload and the progress callback read it afterwards.
     */
    private List<FileInfo> fileInfos;
    /**
     * Files known to be complete: loaded from "copyCount", reset by onResumeDownload and
     * incremented by each finished download until it equals dbFileNames.length.
     */
    private int completedCount;
    /**
     * Sum of the server sizes; with sizes 1000 and 2500 it becomes 3500, and a length of -1 for an
     * unknown size lowers it by one.
     */
    private Long totalSize = 0L;
    /**
     * Static counter shared by all downloads of all tasks, reset only inside the posted progress
     * runnable.
     */
    private static int progressTicks;

    public enum InitState {
        MODE_CONNECTION_ERROR,
        MODE_CONNECTION_MOBILE,
        MODE_INSTALL_STORAGE,
        MODE_DESTROY,
        MODE_COMPLATE,
        MODE_IN_PROCESS,
        MODE_FORCE_START,
        MODE_UPDATE,
        MODE_READY
    }

    /**
     * In the code here only the failed-download callback assigns this, to MODE_CONNECTION_ERROR;
     * both error paths check it so a second error is not reported.
     */
    public InitState mode;
    private boolean fontDownloaded = false;

    /**
     * Targets font.ttf in the app's data directory, with callbacks that take no action, so nothing
     * here reports the font's outcome.
     */
    private void downloadFont(String fontURL) {
        String fontFile = activity.getApplicationInfo().dataDir + "/font.ttf";
        new FontDownloader(fontURL, fontFile, new ResultCallback<byte[]>() {

        }, new LoadCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure() {
            }
        });
    }


    public DatabaseInitTask(Activity activity, boolean allowMobileData) {
        super();
        // Loads all preferences during construction, so the activity must already be able to
        // supply SharedPreferences.
        this.initialize(activity, allowMobileData);
    }

    /**
     * Static handle to the most recent task from reInit; onCancelled compares against it to tell a
     * replaced task from the current one.
     */
    public static DatabaseInitializer currentTask;
    /**
     * Cancels the previous task, then starts a new DatabaseInitializer with this task's activity,
     * install path and mobile-data choice.
     */
    public void reInit() {
        if(currentTask != null) {
            currentTask.cancel(true);
        }
        currentTask = new DatabaseInitializer(activity, this.installPath, this.allowMobileData);
        currentTask.execute();
    }

    private void initialize(Activity activity, boolean allowMobileData) {

        // The activity must be set first because both preference loaders read from it.
        this.setActivity(activity);
        this.setAllowMobile(allowMobileData);
        this.loadLocaleCode();
        this.loadCopyCountPrefs();
        this.loadVersionPrefs();

        this.cancelled = false;
    }

    private void setActivity(Activity activity) {
        this.activity = activity;
    }

    private void loadVersionPrefs() {
        appPrefs = this.activity.getSharedPreferences("preferences_app_key", Context.MODE_PRIVATE);
        savedVersion = appPrefs.getFloat("preferences_app_version", 1);
        // Parsed from a fixed string and written to preferences in onPostExecute, so the next run
        // reads it as savedVersion.
        currentVersion = Float.valueOf("4.4");
    }

    private void loadCopyCountPrefs() {
        copyCountPrefs = activity.getSharedPreferences("detaileFileCount", Context.MODE_PRIVATE);
        completedCount = copyCountPrefs.getInt("copyCount", 0);

    }

    private void loadLocaleCode() {
        this.localeCode = AppConstants.languagePair;
    }

    private void setAllowMobile(boolean allowMobileData) {
        this.allowMobileData = allowMobileData;
    }

    /**
     * Deletes through an "rm -r" process; exec only starts it and does not wait, and the warning
     * is logged whether or not the folder existed.
     */
    public void deleteFiles(File folder) {
        if (folder.exists()) {
            String[] deleteCmd = {"rm", "-r", folder.getPath()};
            Runtime runtime = Runtime.getRuntime();
            try {
                runtime.exec(deleteCmd);
            } catch (IOException e) {
            }
        }
        Log.w("InitDatabase", folder + " file was deleted succefuly ");
    }


    @Override
    protected StatusMessage doInBackground(Void... params) {

        // Stays CONNECTION_ERROR only if dbFileNames is empty; otherwise every iteration either
        // sets CONNECTION_SUCCESS or returns.
        StatusMessage statusMessage = StatusMessage.CONNECTION_ERROR;
        fileInfos = new ArrayList<>();

        // collect the server size of every database; any failure ends the check
        for (String databaseName : AppConstants.dbFileNames) {
            try {
                // Checked again for every database, so losing the network in the middle of the
                // loop ends the whole check.
                if (NetworkChecker.isConnected(activity.getApplicationContext())) {
                    statusMessage = StatusMessage.CONNECTION_SUCCESS;

                    if (NetworkChecker.isConnectedWifi(activity.getApplicationContext())
                            || allowMobileData) {

                        // With an empty locale code the fetch is skipped; if the paths were never
                        // set, the URL below starts with "null", new URL throws and the result is
                        // CONNECTION_ERROR.
                        if (!localeCode.isEmpty()) {
                            // the download locations are fetched only once
                            if (AppConstants.mainMapPath == null && AppConstants.anotherMapPath == null) {
                                // The locations come from the ad settings server plus this
                                // package's name; the test server is used instead when debuggable
                                // is "yes".
                                URL mapsURLPath = new URL(AdSettings.sharedInstance().serverUrl + "/getMap/" + activity.getPackageName());
                                if (AdSettings.sharedInstance().debuggable.equals("yes"))
                                    mapsURLPath = new URL(AdSettings.sharedInstance().testServerUrl + "/getMap/" + activity.getPackageName());
                                URLConnection mapsConnection = mapsURLPath.openConnection();

                                mapsConnection.setDoOutput(true);
                                BufferedReader reader = new BufferedReader(new InputStreamReader(mapsConnection.getInputStream()));

                                StringBuilder buffer = new StringBuilder();
                                String line;
                                while ((line = reader.readLine()) != null) {
                                    buffer.append(line).append("\n");
                                }
                                reader.close();

                                JSONObject json = new JSONObject(buffer.toString());

                                // Main databases always come from the "en-en" folder and the
                                // others from the folder of the current locale; database names are
                                // appended straight after these paths.
                                AppConstants.mainMapPath = json.getString("mapMain") + File.separator + "en-en";
                                AppConstants.anotherMapPath = json.getString("mapAnother") + File.separator + localeCode;

                                String fontUrl = json.getString("mapFont");

                                // A non-empty "mapFont" entry also starts the font download, which
                                // only happens along with the first fetch.
                                if (!fontUrl.isEmpty() && !fontDownloaded) {
                                    downloadFont(fontUrl);
                                }
                            }
                        }

                        URL url = new URL(AppConstants.anotherMapPath + databaseName);
                        if (AppConstants.isMainDatabase(databaseName)) {
                            url = new URL(AppConstants.mainMapPath + databaseName);
                        }

                        URLConnection urlConnection = url.openConnection();

                        Log.w("InitDatabase", "connection is opened");

                        urlConnection.connect();
                        Log.w("InitDatabase", "connected");

                        // Only the headers are needed: the length is read without downloading the
                        // body, and it is -1 when the server sends none.
                        int fileSize = urlConnection.getContentLength();
                        fileInfos.add(new FileInfo(databaseName, fileSize));
                        totalSize += fileSize;
                    } else {
                        // Only Wi-Fi counts here; a mobile connection without allowMobileData
                        // stops the check before any size is read.
                        return StatusMessage.CONNECTION_MOBILE;
                    }

                } else {
                    return StatusMessage.CONNECTION_ERROR;
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return StatusMessage.CONNECTION_ERROR;
            } catch (IOException e) {
                e.printStackTrace();
                return StatusMessage.CONNECTION_ERROR;
            } catch (NetworkOnMainThreadException e) {
                e.printStackTrace();
                return StatusMessage.CONNECTION_ERROR;
            } catch (JSONException e) {
                e.printStackTrace();
                return StatusMessage.CONNECTION_ERROR;
            } catch (Exception e) {
                e.printStackTrace();
                return StatusMessage.CONNECTION_ERROR;
            }
        }

        if (installPath == null) {
            // A null path asks the subclass for storage right away, on the background thread,
            // while the result stays CONNECTION_SUCCESS.
            onSetInstallStorage(null, totalSize);
        } else {
            if (installPath.equals("")) {
                // An empty path turns the result into CHOOSE_STORAGE, which onPostExecute hands to
                // onSetInstallStorage on the main thread.
                statusMessage = StatusMessage.CHOOSE_STORAGE;
            }
        }
        return statusMessage;
    }


    @Override
    protected void onCancelled() {
        super.onCancelled();
        // A task that reInit or a new splash has replaced leaves the flag to the current one
        if (currentTask == this)
            cancelled = true;

    }

    @Override
    protected void onPostExecute(StatusMessage statusMessage) {

        super.onPostExecute(statusMessage);
        // Skips both the version save and the callbacks for a cancelled task, including one
        // replaced through reInit.
        if (cancelled) {
            return;
        }

        // The version is saved before the result is handled, so it is recorded even after a
        // connection error.
        SharedPreferences.Editor appPrefsEditor = appPrefs.edit();
        appPrefsEditor.putFloat("preferences_app_version", getCurrentAppVersion());
        appPrefsEditor.apply();

        switch (statusMessage) {

            case CHOOSE_STORAGE: {
                onSetInstallStorage(installPath, totalSize);
                break;
            }
            case CONNECTION_ERROR: {
                onConnectionError();
                break;
            }
            // With allowMobileData true, control falls through to the success case and the local
            // files are checked.
            case CONNECTION_MOBILE:
                if (!allowMobileData) {
                    onConnectionMobile();
                    break;
                }
            case CONNECTION_SUCCESS: {
                onResumeDownload();
                break;
            }
        }

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Log.d("InitDatabase", "The checking process already have started");

        // Creates the install folder before the check, since the downloads write straight into it.
        File dataDirectory = new File(this.installPath);
        if (!dataDirectory.exists())
            dataDirectory.mkdirs();

        // only check local files when every database was copied before
        if (completedCount != AppConstants.dbFileNames.length) {
            // Any earlier partial run, such as 2 of 3 copied, goes on to the network check in
            // doInBackground.
            return;
        }

        List<File> storageFiles = new ArrayList<>();
        for (String fileName : AppConstants.dbFileNames) {
            File file = new File(installPath + File.separator + localeCode + fileName);
            if (AppConstants.isMainDatabase(fileName)) {
                file = new File(installPath + File.separator + "en-en" + fileName);
            }

            if (file.exists()) {
                storageFiles.add(file);
                // Reached only when the number of existing files equals completedCount, which here
                // means every database file is present.
                if (storageFiles.size() == completedCount) {
                    // Saved version 4.4 skips the check: cancel(true) makes AsyncTask call
                    // onCancelled instead of running doInBackground and onPostExecute.
                    if (getSavedAppVersion() > 1.9) {
                        onTaskDestroyWithoutChecking(completedCount);
                        cancel(true);
                        break;
                    }

                    // With saved version 1, or any value up to 1.9, the subclass gets the existing
                    // files to handle the update instead.
                    onApplicationVersionUpdated(storageFiles);
                    break;
                }
            }
        }
    }

    public Float getSavedAppVersion() {
        return savedVersion;
    }

    public Float getCurrentAppVersion() {
        return currentVersion;
    }

    public SharedPreferences getPrefCopyCount() {
        return copyCountPrefs;
    }

    public abstract void onApplicationVersionUpdated(List<File> storageFiles);

    public abstract void onTaskDestroyWithoutChecking(int completedCount);

    public abstract void onDownloadComplete();

    public abstract void onUpdateProgressBar(Long received, Long total, Long serverFileSize, String fileName);

    public abstract void onSetInstallStorage(String installPath, Long totalSize);

    public abstract void onReadyDownload(ArrayList<String> remaining);

    public abstract void onForceStart(ArrayList<String> downloadList);

    public abstract void onConnectionError();

    public abstract void onConnectionMobile();

    // compares local files with the server sizes and reports what is left to download
    protected void onResumeDownload() {

        ArrayList<String> remaining = new ArrayList<>();
        ArrayList<String> present = new ArrayList<>();
        Long downloadedSize = 0L;

        for (FileInfo info : fileInfos) {
            // Builds the same local path as onPreExecute, so both checks look at the same file for
            // each database.
            File extFolder = new File(installPath + File.separator + localeCode + info.getName());
            if (AppConstants.isMainDatabase(info.getName())) {
                extFolder = new File(installPath + File.separator + "en-en" + info.getName());
            }

            String message = "File not found........";

            if (extFolder.exists()) {
                Log.d("InitDatabase", "File name: " + extFolder.getName());
                Log.d("InitDatabase", "File length: " + String.valueOf(extFolder.length()));
                message = "Server file size: " + String.valueOf(info.getSize());
            }

            Log.d("InitDatabase", message);

            if (extFolder.exists()) {

                // A file counts as complete only when its length equals the server size; a
                // 4000-byte file against a 5000-byte server size is deleted and downloaded again.
                if (extFolder.length() == info.getSize()) {
                    present.add(info.getName());
                    downloadedSize += info.getSize();
                } else {
                    // delete this file and start download again
                    deleteFiles(extFolder);
                    remaining.add(info.getName());
                }
            } else {
                remaining.add(info.getName());
            }

            Log.d("InitDatabase", "Databse name: " + info.getName() + ", Database size: " + info.getSize() + ", Full size: " + totalSize);

        }

        // Replaces the stored count with what is actually present, so later finished downloads
        // count up from the verified number.
        SharedPreferences.Editor editor = copyCountPrefs.edit();
        editor.putInt("copyCount", present.size());
        editor.putLong("downloadedSize", downloadedSize);
        editor.apply();
        completedCount = present.size();

        Log.d("InitDatabase", "lefted  Database count : " + remaining.size());
        Log.d("InitDatabase", "existed Database count : " + present.size());

        // onForceStart always receives an empty list, meaning nothing is left to download.
        if (remaining.size() > 0) {
            this.onReadyDownload(remaining);
        } else {
            this.onForceStart(remaining);
        }
    }


    // handling default timer interval
    public int timerInterval = 10000;

    /**
     * Expects the paths fetched by doInBackground and fileInfos filled; each name gets its own
     * FileDownloader, queued on AsyncTask's default serial executor.
     */
    protected void onStartDownload(ArrayList<String> remaining) {

        for (String databaseName : remaining) {
            String serverPath = (AppConstants.anotherMapPath + databaseName);
            String downloadPath = installPath + "/" + localeCode + databaseName;

            if (AppConstants.isMainDatabase(databaseName)) {
                serverPath = (AppConstants.mainMapPath + databaseName);
                downloadPath = installPath + "/en-en" + databaseName;
            }

            // startTimer does nothing while a timer is running, so only the first file starts the
            // stall check.
            NetworkChecker.startTimer(timerInterval, activity, false);

            // The listener is a single static slot in NetworkChecker, so each iteration replaces
            // the previous one with an equal listener.
            NetworkChecker.setOnInternetConnectionListener(new NetworkChecker.ConnectionListener() {
                @Override
                public void onInternetConnection(boolean connected) {
                    if (!connected) {
                        if (mode != InitState.MODE_CONNECTION_ERROR) {
                            onConnectionError();
                            Log.d("InitDatabase", "Error downloading file");
                        }
                    }
                }
            });


            // Each downloader calls its listener on its own worker thread, not on the main thread.
            final FileDownloader fileDownloader = new FileDownloader();

            fileDownloader.setDownloadPath(downloadPath);
            fileDownloader.setDownloadUrl(serverPath);
            fileDownloader.setProgressListener(new FileDownloader.DownloadListener() {
                @Override
                public void finished() {
                    // Persists the count after every file, so a restarted task resumes from the
                    // right number.
                    SharedPreferences.Editor countEditor = copyCountPrefs.edit();
                    completedCount += 1;
                    countEditor.putInt("copyCount", completedCount);
                    countEditor.apply();
                    Log.d("InitDatabase", "File upload complete, download count: " + completedCount);

                    // The last file to finish calls onDownloadComplete on the downloader's thread
                    // and stops the shared network timer.
                    if (completedCount == AppConstants.dbFileNames.length) {
                        onDownloadComplete();
                        NetworkChecker.stopTimer();
                    }
                }

                @Override
                public void failed() {
                    // One dialog for the failed downloads of this task; its retry starts a new task
                    if (mode != InitState.MODE_CONNECTION_ERROR) {
                        mode = InitState.MODE_CONNECTION_ERROR;
                        onConnectionError();
                    }
                }

                @Override
                public void progress(final long progress, final long max) {
                    // Gives NetworkChecker's timer the byte count it compares between ticks to
                    // detect a stalled transfer.
                    NetworkChecker.downloadedBytes = progress;
                    // the progress bar is only updated on every 51st callback
                    progressTicks++;
                    if (progressTicks > 50) {
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The file is found by its server size matching the reported
                                // total, so any entry with the same size also receives the update.
                                for (int j = 0; j < fileInfos.size(); j++) {
                                    if (fileInfos.get(j).getSize() == max) {
                                        String fileName = fileInfos.get(j).getName();
                                        // Reports the bytes already present from onResumeDownload
                                        // together with the current file's progress and the total
                                        // of all sizes.
                                        Long downloadedSize = copyCountPrefs.getLong("downloadedSize", 0L);
                                        onUpdateProgressBar(progress, totalSize, downloadedSize, fileName);
                                    }
                                }
                                progressTicks = 0;
                            }
                        });
                    }
                }
            });

            fileDownloader.execute();
        }
    }
}
