package ads.interstitial;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import app.listeners.AdCloseListener;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Date;

/*
*  The main class is what works with admob interestitals
* */
public class InterstitialManager {

    private InterstitialAd interstitialAd;

    private AdCloseListener closeListener;
    private  Context context;

    /*
    * set once the ad has loaded
    * */
    private boolean adLoaded = false;

    /**
     * Static, so the count is shared by all instances and survives between them.
     */
    static int showCounter;

    /*
    * constructor for the class
    * */
    public InterstitialManager(Context context, final AdCloseListener listener) {

        this.closeListener = listener;

        /*
        * create new instance of the date classs
        * */
        Date currentDate = new Date();

        SharedPreferences lastShowPreferences = context.getSharedPreferences("lastadshow", Context.MODE_PRIVATE);

        /*
        * check the last show time
        * */
        long milliSecondsLast = lastShowPreferences.getLong("time", -1);

        // On first run this only records the time and loads nothing, so the first ad comes at
        // least syncTime seconds later.
        if (milliSecondsLast == -1) {
            saveLastShowTime(context);
            return;
        }

        /*
        * check between last ad show now
        * */
        long diffMilli = currentDate.getTime() - milliSecondsLast;
        // For example, 90000 ms becomes 90 s, which is compared with syncTime in seconds.
        long diffSeconds = diffMilli / 1000;

        /*
        * if diff is less than sync_time break method
        * */
        if (diffSeconds < AdSettings.sharedInstance().syncTime) {
            return;
        }

        // Reached only after the interval has passed. Otherwise interstitialAd stays null and
        // showAdIfLoaded returns early.
        this.context = context;
        interstitialAd = new InterstitialAd(context);

        String id = AdSettings.sharedInstance().interstitialId;
        String keywords = AdSettings.sharedInstance().keywords;
        String useKeyWord = AdSettings.sharedInstance().useKeyword;
        String customKeywords = AdSettings.sharedInstance().customKeywords;

        // Keywords are used only when useKeyword is exactly "yes". For example, with none kept and
        // custom "a b", the result is " a b" with a leading space.
        if (useKeyWord == null || keywords == null || !useKeyWord.equals("yes")) {
            keywords = "";
        }

        if (customKeywords != null && !customKeywords.isEmpty()) {
            keywords = keywords + " " + customKeywords;
        }

        /*
        * every fourth load uses the alternative ad unit id and resets the counter
        * */
        showCounter++;
        // The 4th, 8th, 12th load and so on use adUnitId; all other loads use interstitialId.
        if (showCounter == 4) {
            interstitialAd.setAdUnitId(AdSettings.sharedInstance().adUnitId);
            showCounter = 0;
        } else  {
            interstitialAd.setAdUnitId(id);
        }

        AdRequest.Builder builder = new AdRequest.Builder();
        // The whole string is added as one keyword.
        builder.addKeyword(keywords);

        interstitialAd.loadAd(builder.build());

        /*
        * set listener
        * */
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Recording the close time makes the next instance wait syncTime again.
                saveLastShowTime(context);
                ActiveTimeManager.instance.ActivateActiveTimeInterestical();
                listener.onAdClose();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                ActiveTimeManager.instance.ActivateActiveTimeInterestical();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                ActiveTimeManager.instance.ActivateActiveTimeInterestical();
            }

            @Override
            public void onAdLoaded() {
                adLoaded = true;
            }
        });
    }

    /*
    * showing the ad if ad is loaded otherwise pass this message
    * */
    private void showAdIfLoaded() {
        if (interstitialAd == null) {
            return;
        }

        if (!interstitialAd.isLoaded()) {
            return;
        }

        interstitialAd.show();
    }

    /*
    * method that saves last show ad time
    * */
    private void saveLastShowTime(Context context) {
        Date currentDate = new Date();
        SharedPreferences lastShowPreferences = context.getSharedPreferences("lastadshow", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = lastShowPreferences.edit();
        editor.putLong("time", currentDate.getTime());
        editor.apply();
        editor.commit();
    }

    /*
    * method for showing the ad
    * */
    public void show() {
        // Handler binds to the calling thread's Looper, so show() must be called on a thread that
        // has one.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (adLoaded) {
                    showAdIfLoaded();

                    if (ActiveTimeManager.instance != null) {
                        ActiveTimeManager.instance.DropActiveTimeInterestical();
                    }

                } else {
                    // Without a loaded ad the screen closes at once.
                    closeListener.onAdClose();
                }
            }
        }, 100);
    }
}
