/*
 * Static connectivity helpers plus a single shared Timer that repeatedly checks internet access
 * and reports to one static ConnectionListener. Downloads write downloadedBytes; the
 * stall-detecting task reads it and only tests the connection when the count stops changing.
 * startTimer creates the timer only when none is running, and stopTimer clears it so a later start
 * creates a new one. The listener, the byte count, the connected flag, the timer and its task are
 * all static, so every caller shares them.
 */
package com.eltefen.codebhak.init;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.NetworkOnMainThreadException;
import android.util.Log;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Timer;
import java.util.TimerTask;

public class NetworkChecker {

        public interface ConnectionListener {
            void onInternetConnection(boolean connected);
        }

        /**
         * Set by the download progress callback; null until the first progress report.
         */
        public static Long downloadedBytes;
    /**
     * Written only by the stall-detecting task; it keeps its last value between timers, starting
     * from false.
     */
    public static boolean connected = false;

    /**
     * True only when the active network is connected and is Wi-Fi; a connected mobile network
     * returns false.
     */
    public static boolean isConnectedWifi(Context context) {
        NetworkInfo networkInfo = NetworkChecker.getNetworkInfo(context);
        return  ((networkInfo != null && networkInfo.isConnected())
                &&   networkInfo.getType() == ConnectivityManager.TYPE_WIFI);
    }

    /**
     * Scans every network rather than only the active one and returns true as soon as any is
     * CONNECTED.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr != null) {
            NetworkInfo[] networkInfos =  connMgr.getAllNetworkInfo();
            if(networkInfos != null) {
                for (int i = 0; i < networkInfos.length; i++) {
                    if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public static NetworkInfo getNetworkInfo(Context context) {
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }

    /**
     * Needs a background thread: on the main thread the connect throws
     * NetworkOnMainThreadException and the method returns false. It returns true only if a real
     * connection opens and an active network exists.
     */
    public static boolean isConnectionExist(Context context){
        Log.d("Connectivity", "Detecting connection... ");
        ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connManager.getActiveNetworkInfo();

        try {
            URL url = new URL("http://google.com");
            URLConnection connection = url.openConnection();
            connection.connect();
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
            Log.d("Connectivity", "no internet access... ");
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("Connectivity", "no internet access... ");
            return false;
        } catch (NetworkOnMainThreadException e){
            Log.d("Connectivity", "no internet access... ");
            e.printStackTrace();
            return false;
        }

        if ( netInfo == null ){
            Log.d("Connectivity", "no internet access... ");
            return false;
        } else {
            Log.d("Connectivity", "connected");
            return true;
        }

    }

    private static Timer timer;
    private static TimerTask timerTask;

    public static boolean isAliveTimer() {
        return timer != null;
    }

    // checks the connection only when the downloaded byte count stops changing between ticks
    public static void initTimer(final Activity activity) {
        // The previous byte count is kept in the task itself; after ticks reading 1000 and then
        // 1000, connected becomes true and the check runs, while 1000 then 5000 sets it false and
        // the check is skipped.
        timerTask = new TimerTask() {

            Long fileSize = null;

            @Override
            public void run() {
                // On the first tick there is no previous value, so connected keeps its earlier
                // value.
                if (fileSize != null) {
                    connected = fileSize.equals(downloadedBytes);
                }

                if (downloadedBytes != null) {
                    fileSize = downloadedBytes;
                }

                if (activity != null && !activity.isFinishing() && connected) {
                        timerResultListener(activity);
                    }
            }
        };
    }

    /**
     * Runs the connection check on every tick, with no regard for download progress.
     */
    public static void initializeTimer(final Activity activity){
        timerTask = new TimerTask() {
            @Override
            public void run() {
                if (activity != null && !activity.isFinishing()) {
                     timerResultListener(activity);
                }
            }
        };
    }

    public static ConnectionListener listener;

    public static void setOnInternetConnectionListener(ConnectionListener listener){
       NetworkChecker.listener = listener;
    }

    /**
     * Called on the Timer's thread, so both the network test and the listener callback run off the
     * main thread.
     */
    public static void timerResultListener(Activity activity) {
            if (listener != null) {
                listener.onInternetConnection(isConnectionExist(activity));
            }
    }

    /**
     * A false flag selects the stall-detecting task and a true flag the plain periodic check; the
     * first run starts immediately and repeats every intervalMs.
     */
    public static void startTimer(int intervalMs, final Activity activity, Boolean flag) {

        if (!isAliveTimer()) {
            Log.w("Connectivity", "start timer " + (intervalMs/1000) +" second");

            if(timer != null){
                timer.cancel();
                timer.purge();
            }
            timer = new Timer();

            if(!flag) {
                initTimer(activity);
            }else
                initializeTimer(activity);

            timer.schedule(timerTask, 0, intervalMs);
        }
    }

    public static void stopTimer() {
        if (isAliveTimer()) {
            // Timer.cancel discards the scheduled task; setting timer to null lets the next
            // startTimer create a new one.
            timer.cancel();
            Log.w("Connectivity", "stop timer ");
            timer = null;
        }
    }
}
