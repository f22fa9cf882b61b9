/*
 * Holds process-wide ad configuration in one lazily created shared object whose public fields
 * other classes read directly. initWithIntent copies values from a Bundle into those fields and
 * parses the APP_BANNER_MODEL JSON into AppBanner entries through parseBanners. It then calls
 * loadAdSettings, which fetches syncTime, the interstitial id and the AdMob id from the settings
 * server in the background and overwrites them when the reply succeeds. Because that reply arrives
 * later, fields read right after initWithIntent may still hold the bundle's values. AdMode maps
 * the mode names carried in the bundle to enum constants.
 */
package ads.interstitial;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;

import com.eltefen.codebhak.data.mode.LanguageMode;
import com.eltefen.codebhak.slider.AppBanner;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import app.listeners.AdSettingsService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import org.json.JSONException;
import org.json.JSONObject;

/*
*  Class that contains info about interestital admob id and other params to show interestital ad
* */
public class AdSettings {
    public LanguageMode        dataEntry;
    /* Array of banners for recommending apps */
    public AppBanner[]         banners;

    /**
     * InterstitialManager uses this ad unit on every fourth load; initWithIntent never sets it.
     */
    public String adUnitId;
    /**
     * Starts as "no" and is replaced only when the bundle carries a DEBUGBLE string.
     */
    public String debuggable = "no";
    public String testServerUrl;
    public String serverUrl;
    public int bannerSyncTime;
    public String defaultAnotherWord;
    public String defaultEnglishWord;
    /**
     * Minimum gap in seconds between interstitial loads: InterstitialManager divides the elapsed
     * milliseconds by 1000 and compares the result with this value, so 0 means no wait. It comes
     * from SYNC_TIME and later from the server's syncTime.
     */
    public int syncTime;
    public String adMobId;
    public String interstitialId;
    public int titleColor;
    public int messageColor;
    public int buttonColor;
    public int buttonTextColor;
    public int backgroundColor;
    public int borderColor;
    public int titleSize;
    public int messageSize;
    public int buttonTextSize;
    /**
     * InterstitialManager adds the keywords field to the ad request only when this equals "yes";
     * SettingsTask sends "yes" for a server value of 1 and "no" otherwise.
     */
    public String useKeyword;
    public String customKeywords;

    public int cornerRadius;
    public int iconSize;
    public int bannerWidth;
    public int bannerHeight;
    public int bannerMargin;
    public int bannerPadding;
    public int animationDuration;
    public String detectionLanguage;
    public String bannerTitle;
    public String bannerMessage;
    public String buttonTitle;
    public String dialogTitle;
    public String dialogMessage;
    public String shareText;

    /**
     * Base keyword text; InterstitialManager appends customKeywords after a space, so with
     * useKeyword "yes", "news" and "sport" give "news sport".
     */
    public String keywords;

    public Drawable bannerIcon;
    public Drawable closeIcon;
    public Drawable installIcon;
    public Drawable drawerIcon;
    public Drawable notificationIcon;
    public Drawable backgroundImage;
    public Drawable placeholderImage;
    public Drawable logoImage;
    public Drawable headerImage;

    /* Set by the application (Controller) after initWithIntent */
    public Drawable splashImage;
    public Drawable switchAbFlag;
    public Drawable switchBaFlag;
    public Drawable bottomNavigationBackground;
    public Drawable cameraButtonBackground;
    public Drawable navigationSettingsBackground;
    public Drawable topViewHomeBackground;
    public Drawable tabLayoutBackground;
    public Drawable mainImage;

    public String languageCode;
    public String languageName;
    public String sampleWord;
    public String additionalAdUnitId;
    public String websiteUrl;

    public int appTheme;
    public int browserActivityTheme;
    public int wordDetailsActivityTheme;
    public int settingsActivityTheme;
    public int splashActivityTheme;
    public int progressDialogStyle;

    public int cameraIconId;
    public int keyboardIconId;
    public int translateButtonId;
    public int emptyViewImageId;
    public int loadingAnimationId;
    public int photoIconId;
    public int lightningOnIconId;
    public int lightningOffIconId;

    public int mainColor;
    public int secondaryColor;
    /* Text of the dialogs' buttons; nothing sets it, so it starts opaque black rather than transparent */
    public int textColor = 0xFF000000;
    /* The interface language chosen by the user, when one was */
    public String savedLanguage;

    public enum AdMode {
        ADMOB("ADMOB"),
        AIRPUSH("AIRPUSH"),
        /**
         * getName returns "INCORRECT" for this constant and getModeFromName matches it, so the
         * name SettingsTask puts in the bundle maps back to ALL_WITHOUT_AIR_BANNER.
         */
        ALL_WITHOUT_AIR_BANNER("INCORRECT"),
        ALL("ALL");

        private final String modeName;

        AdMode(String name){
            modeName = name;
        }

        public String getName(){
            return modeName;
        }


        /**
         * Linear search that compares the stored name, not the constant name, so
         * "ALL_WITHOUT_AIR_BANNER" throws while "INCORRECT" matches; a null name also ends in the
         * exception because equals(null) is false.
         */
        public static AdMode getModeFromName(String name) {
            for (AdMode mode: AdMode.values()) {
                if (mode.getName().equals(name)) {
                    return mode;
                }
            }
            throw new IllegalArgumentException("Invalid name");
        }
    }

    /* Selected mode*/
    public AdMode adMode;

    public static AdSettings instance;

    /*
    * default singleton class
    * */
    public static AdSettings sharedInstance() {
        // Created on the first call only; later calls return the same object, so every reader sees
        // what initWithIntent and the network callback wrote.
        if (instance == null) {
            instance = new AdSettings();
        }

        return instance;
    }

    /**
     * Walks every key and keeps only values that are themselves JSON objects. Each must hold
     * BundleID, name, description, image and OSType strings; a missing one skips just that entry
     * through the inner catch. Entries whose OSType is not "android" or whose image is empty are
     * dropped. Returns an empty array, not null, when nothing qualifies.
     */
    private AppBanner[] parseBanners(JSONObject json) {
        List<AppBanner> list = new ArrayList<>();
        try {
            Iterator<String> keys = json.keys();
            String dynamicKey = null;
            while (keys.hasNext()) {
                dynamicKey = keys.next();
                Object value = json.get(dynamicKey);
                if (value instanceof JSONObject) {
                    JSONObject item = (JSONObject) value;
                    try {
                        String bundleId = item.getString("BundleID");
                        String label = item.getString("name");
                        String description = item.getString("description");
                        String urlImage = item.getString("image");

                        String osType = item.getString("OSType");
                        if (!osType.equals("android") || urlImage.isEmpty()) {
                            continue;
                        }

                        AppBanner banner = new AppBanner(label, "Install", description, bundleId, Uri.parse("https://" + urlImage));
                        list.add(banner);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AppBanner[] arrBanners = new AppBanner[list.size()];
        return list.toArray(arrBanners);
    }


    /**
     * Builds a new Retrofit client on every call, logging full request and response bodies, with
     * lenient Gson so loosely formed JSON still parses. The call is queued, so this method returns
     * before any field changes.
     */
    private void loadAdSettings(String uid) {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        GsonBuilder gb = new GsonBuilder()
                .setLenient();
        Gson gsonConfig = gb.create();

        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        httpClient.addInterceptor(logging);

        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl("https://settings.example/")
                .client(httpClient.build())
                .addConverterFactory(GsonConverterFactory.create(gsonConfig));
        Retrofit retrofit = builder.build();

        AdSettingsService service = retrofit.create(AdSettingsService.class);
        Call<JsonObject> call = service.getAdSettings("uid.php?uid=" + uid + "&json=true");

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JsonObject settings = response.body();

                    // Runs only on a 2xx reply. These three values overwrite what initWithIntent
                    // took from the bundle, and the body is expected to carry all three keys.
                    AdSettings.this.syncTime = settings.get("syncTime").getAsInt();
                    AdSettings.this.interstitialId = settings.get("interestital_id").getAsString();
                    AdSettings.this.adMobId = settings.get("idForUID").getAsString();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // On failure the fields keep their bundle values and nothing is retried.
                System.out.println();
            }
        });
    }

    /*
    * load data from the bundle and request the settings from the remote server
    * */
    public void initWithIntent(Bundle bundle) {

        // Each string setting is applied only when its key is present, so a bundle lacking a key
        // keeps the previous value rather than clearing it.
        String value = null;

        /*
        * getting ad mob id
        * */
        if ((value = bundle.getString("AD_MOB_ID")) != null) {
            adMobId = value;
        }

        /*
        * getting the interestical id
        * */
        if ((value = bundle.getString("INTERESTICAL_ID")) != null) {
            interstitialId = value;
        }

        /*
        * getting banner sync time
        * */
        int banner_sync = 0;
        // Bundle.getInt returns 0 for an absent key, so 0 counts as missing and a sent 0 cannot
        // reset an earlier non-zero value; SYNC_TIME below follows the same rule.
        if ((banner_sync = bundle.getInt("BANNER_SYNC_TIME")) != 0) {
            bannerSyncTime = banner_sync;
        }

        /*
        * getting sync time
        * */
        int sync = 0;
        if ((sync = bundle.getInt("SYNC_TIME")) != 0) {
            syncTime = sync;
        }

        // Lookups like this one are read and discarded; no field is set from them.
        bundle.getString("DRAWER_LIST_NAME");

        bundle.getString("NOTIFICATION_DEFAULT_TITLE");

        bundle.getInt("AIR_PUSH_ID");

        /*
        * getting default type of the ad banner and set Mode
        * */
        if ((value = bundle.getString("AD_DEFAULT_TYPE")) != null) {
           // An unrecognised name throws IllegalArgumentException, which is not caught here, so
           // the remaining keys and the server fetch are skipped.
           adMode = AdMode.getModeFromName(value);
        }

        bundle.getString("DETECTOR");

        bundle.getString("SENDER_ID");

        bundle.getString("AIRPUSH_KEY");

        bundle.getInt("AIR_PUSH_PLAS");

        if ((value = bundle.getString("DEFAULT_ENGLISH_WORD")) != null) {
            defaultEnglishWord = value;
        }

        if ((value = bundle.getString("DEFAULT_ANOTHER_WORD")) != null) {
            defaultAnotherWord = value;
        }

        if ((value = bundle.getString("SERVER_URL")) != null) {
            serverUrl = value;
        }

        if ((value = bundle.getString("TEST_SERVER_URL")) != null) {
            testServerUrl = value;
        }

        bundle.getString("DEBUGGER_ID");

        if ((value = bundle.getString("DEBUGBLE")) != null) {
            debuggable = value;
        }

        if ((value = bundle.getString("USE_KEYWORD")) != null) {
            useKeyword = value;
        }

        if ((value = bundle.getString("CUSTOM_KEYWORDS")) != null) {
            customKeywords = value;
        }

        if ((value = bundle.getString("DETECTION_LANGUAGE")) != null) {
            detectionLanguage = value;
        }

        if ((value = bundle.getString("APP_BANNER_MODEL")) != null) {
            if (!value.isEmpty()) {
                try {
                    JSONObject json = new JSONObject(value);
                    AppBanner[] banner = parseBanners(json);
                    // Banners are replaced only when parsing yields at least one Android entry;
                    // invalid JSON or an empty result keeps the previous array.
                    if (banner.length > 0) {
                        this.banners = banner;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Every caller puts PACKAGE_NAME in the bundle.
        String packageName = bundle.getString("PACKAGE_NAME");

        // PACKAGE_NAME serves as the uid for the fetch. The fetch starts after all bundle values
        // are in place, so its reply overwrites them and not the reverse.
        loadAdSettings(packageName);
    }
}
