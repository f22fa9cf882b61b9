/*
 * Handler that reacts to two message codes. Code 1 asks the static listener to show an
 * interstitial, but only while this app has a foreground process. Code 0 starts a SettingsTask for
 * this app's package name. All instances share the listener through a static field.
 */
package ads.interstitial;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.List;

public class TimerHandler extends Handler {

    public interface InterstitialListener {
        void onTimeToShowInterestital();
    }

    private Context context;
    private String  packageName;
    private SettingsTask settingsTask;

    private String logTag = "Timer";

    private  static InterstitialListener listener;

    public TimerHandler(Context context) {
        this.context = context;
        this.packageName = context.getPackageName();
    }

    /**
     * Compares process names with the package name, so only a process named exactly after the
     * package counts; a null process list counts as background.
     */
    private boolean isAppInForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }

        final String packageName = context.getPackageName();
        for(ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
                return true;
            }
        }

        return false;
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        // A null argument is ignored, so the listener can be replaced but never cleared.
        if (listener != null) {
            TimerHandler.listener = listener;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        if (msg.what == 1) {
            if (!isAppInForeground(context)) {
                return;
            }

            Log.w(logTag, "Show interestical called");
            if (listener != null) {
                listener.onTimeToShowInterestital();
            }
        }

        if (msg.what == 0) {
            Log.w(logTag, "download data ...");
            // A new task is needed each time, since an AsyncTask executes only once; the package
            // name serves as both the prefs name and the uid.
            settingsTask = new SettingsTask(this.context, this.packageName);
            String[] params = {packageName};
            settingsTask.execute(params);
        }
    }
}
