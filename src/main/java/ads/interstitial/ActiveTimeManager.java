/*
 * Runs two repeating ad timers: a banner timer measured from runAppTime and an interstitial timer
 * measured from interstitialTime. Both timestamps are kept in a separate "<package>.show"
 * preferences file so they persist across restarts. The single instance is built by settings(),
 * whose initData loads stored ad settings into AdSettings, restores or stamps both timestamps,
 * then starts a background thread. On each pass that thread compares elapsed seconds with
 * config.bannerSyncTime and config.syncTime. While the top task's label matches appName, it resets
 * a due timer and posts message 0 or 1 to a TimerHandler, and it always posts messages 2 and 3
 * with both elapsed counts.
 */
package ads.interstitial;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.List;

import app.dictionary.StringRes;

public class ActiveTimeManager {

    /**
     * Created in initData before the timer thread starts, since the loop posts to it on every
     * pass.
     */
    private Handler handler;

    private String logTag = "Timer";
    private Context context;

    private SharedPreferences showPrefs;
    private String packageName;
    private AdSettings config;
    private long runAppTime;
    /**
     * volatile because ActivateActiveTimeInterestical writes it from the caller's thread while the
     * timer thread reads it.
     */
    private volatile long interstitialTime;
    private Thread timerThread = null;

    /**
     * The app's label from StringRes.app_name; isForeground compares the top task's label against
     * it.
     */
    public String appName;

    /**
     * Read on every loop pass, so a change takes effect from the next sleep; 10000 ms means the
     * timers are checked about every 10 s.
     */
    public static int checkIntervalMs = 10000;

    /**
     * Copies stored ad settings from the preferences file named after the package into a Bundle,
     * leaving out any null, empty or zero value, so AdSettings.initWithIntent only receives keys
     * stored with a usable value; PACKAGE_NAME is always added.
     */
    private void loadPreferences() {
        Log.w(logTag, "Load Data Preferences");

        Bundle data = new Bundle();

        String AD_MOB_ID;
        String AIRPUSH_KEY;
        int AIR_PUSH_PLAS;
        int AIR_PUSH_ID;
        String INTERESTICAL_ID;
        String AD_DEFAULT_TYPE;
        int BANNER_SYNC_TIME;
        int SYNC_TIME;
        String USE_KEYWORD;
        String CUSTOM_KEYWORDS;
        String APP_BANNER_MODEL;

        // Needs context and packageName, so initData must set both before calling this.
        SharedPreferences prefs = context.getSharedPreferences(packageName, Context.MODE_PRIVATE);
        AD_MOB_ID = prefs.getString("AD_MOB_ID", null);
        AIRPUSH_KEY = prefs.getString("AIRPUSH_KEY", null);
        AIR_PUSH_ID = prefs.getInt("AIR_PUSH_ID", 0);
        AIR_PUSH_PLAS = prefs.getInt("AIR_PUSH_PLAS", 0);
        INTERESTICAL_ID = prefs.getString("INTERESTICAL_ID", null);
        AD_DEFAULT_TYPE = prefs.getString("AD_DEFAULT_TYPE", null);
        BANNER_SYNC_TIME = prefs.getInt("BANNER_SYNC_TIME", 0);
        SYNC_TIME = prefs.getInt("SYNC_TIME", 0);
        USE_KEYWORD = prefs.getString("USE_KEYWORD", null);
        CUSTOM_KEYWORDS = prefs.getString("CUSTOM_KEYWORDS", null);
        APP_BANNER_MODEL = prefs.getString("APP_BANNER_MODEL", null);

        if (AD_MOB_ID != null && !AD_MOB_ID.isEmpty())
            data.putString("AD_MOB_ID", AD_MOB_ID);

        if (INTERESTICAL_ID != null && !INTERESTICAL_ID.isEmpty())
            data.putString("INTERESTICAL_ID", INTERESTICAL_ID);

        if (BANNER_SYNC_TIME != 0)
            data.putInt("BANNER_SYNC_TIME", BANNER_SYNC_TIME);

        if (SYNC_TIME != 0)
            data.putInt("SYNC_TIME", SYNC_TIME);

        if (AD_DEFAULT_TYPE != null && !AD_DEFAULT_TYPE.isEmpty())
            data.putString("AD_DEFAULT_TYPE", AD_DEFAULT_TYPE);

        if (AIRPUSH_KEY != null && !AIRPUSH_KEY.isEmpty())
            data.putString("AIRPUSH_KEY", AIRPUSH_KEY);

        if (AIR_PUSH_ID != 0)
            data.putInt("AIR_PUSH_ID", AIR_PUSH_ID);

        if (AIR_PUSH_PLAS != 0)
            data.putInt("AIR_PUSH_PLAS", AIR_PUSH_PLAS);

        if (USE_KEYWORD != null && !USE_KEYWORD.isEmpty())
            data.putString("USE_KEYWORD", USE_KEYWORD);

        if (CUSTOM_KEYWORDS != null && !CUSTOM_KEYWORDS.isEmpty())
            data.putString("CUSTOM_KEYWORDS", CUSTOM_KEYWORDS);

        if (APP_BANNER_MODEL != null && !APP_BANNER_MODEL.isEmpty())
            data.putString("APP_BANNER_MODEL", APP_BANNER_MODEL);

        data.putString("PACKAGE_NAME", packageName);
        config.initWithIntent(data);
    }

    /**
     * Opened on first use and cached; the ".show" suffix keeps it apart from the settings file,
     * e.g. package a.b uses the file a.b.show.
     */
    private SharedPreferences getShowPreferences() {
        if (showPrefs == null) {
            String showAddsApp = packageName + ".show";
            showPrefs = context.getSharedPreferences(showAddsApp, Context.MODE_PRIVATE);
        }
        return showPrefs;
    }

    /**
     * apply() updates the in-memory preferences at once and writes them to disk asynchronously.
     */
    private void saveTime(String key, long value) {
        SharedPreferences.Editor editor = getShowPreferences().edit();
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * A stored 0 means no timestamp yet, so the first run stamps the current time and saves it;
     * later runs resume from the saved value, so the banner countdown spans restarts.
     */
    private void initRunAppTime() {
        final String TIME_TO_RUN_APP = "TIME_TO_RUN_APP";
        runAppTime = getShowPreferences().getLong(TIME_TO_RUN_APP, 0);
        if (runAppTime == 0) {
            runAppTime = System.currentTimeMillis();
            saveTime(TIME_TO_RUN_APP, runAppTime);
            Log.w(logTag, "set " + TIME_TO_RUN_APP + ": " + runAppTime + " (current time)");
        }
        else {
            Log.w(logTag, "get " + TIME_TO_RUN_APP + ": " + runAppTime);
        }
    }

    /**
     * Same restore-or-stamp rule as initRunAppTime, for the interstitial countdown; the key must
     * match the one the timer loop saves under.
     */
    private void initInterstitialTime() {
        final String TIME_TO_SHOW_INTERASTITIAL_AD = "TIME_TO_SHOW_INTERESTICAL_AD";
        interstitialTime = getShowPreferences().getLong(TIME_TO_SHOW_INTERASTITIAL_AD, 0);
        if (interstitialTime == 0) {
            interstitialTime = System.currentTimeMillis();
            saveTime(TIME_TO_SHOW_INTERASTITIAL_AD, interstitialTime);
            Log.w(logTag, "set " + TIME_TO_SHOW_INTERASTITIAL_AD + ": " + interstitialTime + " (current time)");
        }
        else {
            Log.w(logTag, "get " + TIME_TO_SHOW_INTERASTITIAL_AD + ": " + interstitialTime);
        }
    }

    public static ActiveTimeManager instance;
    /**
     * Lazy singleton: initData runs inside the class lock, so a concurrent caller waits until
     * setup has finished and never sees a half-built instance. Only the first call's context is
     * kept.
     */
    public static ActiveTimeManager settings(Context context) throws PackageManager.NameNotFoundException {
        synchronized (ActiveTimeManager.class) {
            if(instance == null){
                instance = new ActiveTimeManager();
                instance.initData(context);
            }
        }
        return instance;
    }

    /**
     * Static and volatile, so a flag set from any thread is seen by the timer thread on its next
     * pass; being static, the flags are shared by every instance.
     */
    public static volatile boolean activeTimeDropped;
    public static volatile boolean interstitialStopped;
    /**
     * Clears both flags and restarts the interstitial countdown from now; the new time stays in
     * memory only until the loop next saves it.
     */
    public void ActivateActiveTimeInterestical() {
        activeTimeDropped = false;
        interstitialStopped = false;
        interstitialTime = System.currentTimeMillis();
        Log.w(logTag, " Activate active time interestical");
    }

    /**
     * While set, the loop treats interstitial elapsed time as 0, so message 1 is never sent and
     * message 2 reports 0, until ActivateActiveTimeInterestical clears it.
     */
    public void DropActiveTimeInterestical() {
        activeTimeDropped = true;
        Log.w(logTag, " Drop active time interestical");
    }

    /**
     * While set, message 1 is withheld, but elapsed time keeps growing and is still reported in
     * message 2.
     */
    public void StopActiveTimeInterestical() {
        interstitialStopped = true;
        Log.w(logTag, " Stop active time interestical");
    }

    /**
     * Order matters: context and packageName feed loadPreferences, both timestamps must be
     * restored before the thread reads them, and handler must exist before startTimerThread.
     */
    public void initData(Context context) {
        this.context = context;
        packageName = context.getPackageName();
        config = AdSettings.sharedInstance();
        appName = this.context.getResources().getString(StringRes.app_name);

        loadPreferences();
        initRunAppTime();
        initInterstitialTime();

        try {
            isForeground();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        handler = new TimerHandler(this.context);
        startTimerThread();
    }

    private void startTimerThread() {
        // The loop has no exit condition, and nothing in this class stops or interrupts the
        // thread.
        timerThread = new Thread() {

            // Whole seconds between now and time, by integer division; Math.abs keeps a timestamp
            // ahead of the clock from giving a negative count. E.g. 25,400 ms ago gives 25.
            private long elapsedSeconds(long time) {
                return Math.abs(System.currentTimeMillis() - time) / 1000;
            }

            @Override
            public void run() {
                while (true) {
                    try {
                        // Sleeping first means the first check happens one full interval after
                        // start.
                        Thread.sleep(checkIntervalMs);
                        long runAppTimeInSec = elapsedSeconds(runAppTime);
                        long interstitialTimeInSec = elapsedSeconds(interstitialTime);

                        Log.w(logTag, " Active time banner sync time (update from server): " + runAppTimeInSec + ", BANNER_SYNC_TIME: " + config.bannerSyncTime);
                        Log.w(logTag, " Active time show interestital sync time: " + interstitialTimeInSec + ", SYNC_TIME: " + config.syncTime);

                        // Only the local copy is zeroed; interstitialTime itself is untouched, so
                        // clearing the flag brings back the real elapsed count.
                        if (activeTimeDropped) {
                            interstitialTimeInSec = 0;
                        }

                        // Example: with bannerSyncTime 30 and checks every 10 s, the timer fires
                        // on the third pass after a reset, then restarts from that moment. If the
                        // app is not in front, nothing is reset and it fires on the first later
                        // pass that finds it in front.
                        if (runAppTimeInSec >= config.bannerSyncTime && instance.isForeground()) {
                            runAppTime = System.currentTimeMillis();
                            saveTime("TIME_TO_RUN_APP", runAppTime);
                            handler.sendEmptyMessage(0);
                        }

                        // Fires only when due, in front and not stopped; on firing, its start is
                        // reset and saved like the banner timer's.
                        if (interstitialTimeInSec >= config.syncTime && instance.isForeground() && !interstitialStopped) {
                            interstitialTime = System.currentTimeMillis();
                            saveTime("TIME_TO_SHOW_INTERESTICAL_AD", interstitialTime);
                            handler.sendEmptyMessage(1);
                        }

                        // Report the elapsed seconds of both timers to the handler.
                        Message msg = handler.obtainMessage(2, interstitialTimeInSec);
                        // obtainMessage boxed the long into a Long in msg.obj; message 2 carries
                        // the interstitial count and message 3 below carries the banner count the
                        // same way.
                        handler.sendMessage(msg);

                        msg = handler.obtainMessage(3, runAppTimeInSec);
                        handler.sendMessage(msg);

                    } catch (Exception e) {
                        // Any exception, including one from isForeground, is printed and the loop
                        // goes on to the next pass.
                        e.printStackTrace();
                    }
                }
            }
        };
        timerThread.start();
    }

    /**
     * Takes the package of the top activity in the most recent task, loads that package's label
     * and compares it with appName; a match counts as in front. Throws NameNotFoundException if
     * the package cannot be looked up, and get(0) throws if no task is returned.
     */
    public boolean isForeground() throws PackageManager.NameNotFoundException {
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningTaskInfo> taskList = mActivityManager.getRunningTasks(1);
        String runningPackageName = taskList.get(0).topActivity.getPackageName();

        PackageManager manager = context.getPackageManager();
        String appName = manager.getPackageInfo(runningPackageName, 0).applicationInfo.loadLabel(manager).toString();

        if (appName.equals(this.appName)) {
            Log.w(logTag, appName + " is in foreground");
            return true;
        }
        Log.w(logTag, this.appName + " is out foreground");
        return false;
    }
}
