/*
 * Configures the app process once at startup: multidex support is installed before any other code
 * runs, then onCreate fills the shared AdSettings instance with ad identifiers, server addresses,
 * language values, themes, drawables and colors. It then restores whether ads were removed from
 * default shared preferences into Constant.adsRemoved and finally starts push notifications. The
 * private fields hold the language and server values that configureAdsAndSettings copies into that
 * shared instance.
 */
package com.jaldevio.dictionary.persian;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.multidex.MultiDex;

import com.onesignal.OneSignal;

import ads.interstitial.AdSettings;
import app.constants.Constant;

public class Controller extends Application {

    /**
     * Public and final, so every reader sees the same provider; its getName() value is what
     * configureAdsAndSettings stores under the AD_DEFAULT_TYPE key.
     */
    public final AdSettings.AdMode adProvider = AdSettings.AdMode.ADMOB;
    /**
     * languageCode and dictionaryName skip the Bundle and are assigned straight to the shared
     * instance's languageCode and languageName fields.
     */
    private String languageCode = "fa";
    private String dictionaryName = "Persian";
    /**
     * Both server addresses reach AdSettings only through the Bundle keys SERVER_URL and
     * TEST_SERVER_URL, so changing a field here changes what the shared settings receive.
     */
    private String serverUrl = "https://server.example/index.php/android";
    private String testServerUrl = "http://192.168.0.128/index.php/android";
    private String useKeyword = "yes";
    private String customKeywords = "Persia education Lexicon wordbook glossary vocabulary list wordfinder";
    private String detectionLanguage = "fas";

    /**
     * Builds one Bundle of string and int settings under fixed key names and hands it to
     * AdSettings.sharedInstance().initWithIntent, then assigns drawables, style ids, colors and a
     * few strings directly on that same instance. It calls getResources() and getPackageName(),
     * which need an attached base context, so it can only run from onCreate and not from a field
     * initializer.
     */
    private void configureAdsAndSettings() {

         Bundle value = new Bundle();

                value.putString("AD_MOB_ID", "YOUR_AD_MOB_BANNER_ID");
                value.putString("INTERESTICAL_ID", "YOUR_AD_MOB_INTERSTITIAL_ID");
                 value.putString("DRAWER_LIST_NAME","Persian Dictionary"); 
                 value.putString("AIRPUSH_KEY","YOUR_AIRPUSH_KEY"); 
                 value.putString("NOTIFICATION_DEFAULT_TITLE","Persian Dictionary");  
                 value.putString("AD_DEFAULT_TYPE",adProvider.getName());
	                 value.putString("DETECTOR","yes");
                value.putString("SENDER_ID","YOUR_SENDER_ID");
                value.putString("DEFAULT_ENGLISH_WORD", "hello");
                value.putString("DEFAULT_ANOTHER_WORD", "سلام");

            value.putString("SERVER_URL", serverUrl);
                value.putString("TEST_SERVER_URL", testServerUrl);
                // These values go in with putInt, so a reader must fetch these keys as ints; the
                // remaining keys are strings, including DEBUGGER_ID, which is stored as a string
                // even though it is numeric.
                value.putInt("AIR_PUSH_ID", 287795);
                value.putInt("BANNER_SYNC_TIME", 30);
                value.putInt("SYNC_TIME", 30);
                value.putInt("AIR_PUSH_PLAS", 0);
                value.putString("DEBUGGER_ID", "19573");
                value.putString("DEBUGBLE", "no");
          
            value.putString("USE_KEYWORD", useKeyword);
            value.putString("CUSTOM_KEYWORDS", customKeywords);
            value.putString("DETECTION_LANGUAGE", detectionLanguage);
            // The package name is read at runtime, so this value follows the installed application
            // id.
            value.putString("PACKAGE_NAME", getPackageName());

            AdSettings.sharedInstance().initWithIntent(value);

        // Drawables are loaded into Drawable objects here, while the icon fields further down
        // store only resource ids for the reader to resolve.
        AdSettings.sharedInstance().splashImage = getResources().getDrawable(R.drawable.splash_image);
        AdSettings.sharedInstance().switchAbFlag = getResources().getDrawable(R.drawable.swich_ab_flag);
        AdSettings.sharedInstance().switchBaFlag = getResources().getDrawable(R.drawable.swich_ba_flag);

        AdSettings.sharedInstance().languageCode = languageCode;
        AdSettings.sharedInstance().languageName = dictionaryName;

        AdSettings.sharedInstance().appTheme = R.style.AppTheme;
        AdSettings.sharedInstance().browserActivityTheme = R.style.BrowserActivityTheme;
        AdSettings.sharedInstance().wordDetailsActivityTheme = R.style.WordDetailsActivityTheme;
        AdSettings.sharedInstance().settingsActivityTheme = R.style.SettingsActivityTheme;
        AdSettings.sharedInstance().splashActivityTheme = R.style.SplashActivityTheme;
        AdSettings.sharedInstance().progressDialogStyle = R.style.ProgressDialogStyle;

        AdSettings.sharedInstance().bottomNavigationBackground = getResources().getDrawable(R.drawable.background_bottom_navigation);
        AdSettings.sharedInstance().cameraButtonBackground = getResources().getDrawable(R.drawable.camera_button_background);
        AdSettings.sharedInstance().navigationSettingsBackground = getResources().getDrawable(R.drawable.background_navigation_settings);
        AdSettings.sharedInstance().topViewHomeBackground = getResources().getDrawable(R.drawable.background_top_view_home);
        AdSettings.sharedInstance().tabLayoutBackground = getResources().getDrawable(R.drawable.background_tab_layout);
        AdSettings.sharedInstance().mainImage = getResources().getDrawable(R.drawable.main_image);

        AdSettings.sharedInstance().cameraIconId = R.drawable.camera_icon_2x;
        AdSettings.sharedInstance().keyboardIconId = R.drawable.keyboard_icon_2x;
        AdSettings.sharedInstance().translateButtonId = R.drawable.translate_button_3x;

        AdSettings.sharedInstance().emptyViewImageId = R.drawable.empty_view_image;
        AdSettings.sharedInstance().loadingAnimationId = R.drawable.loading_animation;

        AdSettings.sharedInstance().photoIconId = R.drawable.photo_icon_3x;
        AdSettings.sharedInstance().lightningOnIconId = R.drawable.lightning_on_2x;
        AdSettings.sharedInstance().lightningOffIconId = R.drawable.lightning_off_2x;

        // Colors are resolved to packed int values once, at startup.
        AdSettings.sharedInstance().mainColor = getResources().getColor(R.color.main_color);
        AdSettings.sharedInstance().secondaryColor = getResources().getColor(R.color.secondary_color);
        AdSettings.sharedInstance().titleColor = getResources().getColor(R.color.title_color);
        AdSettings.sharedInstance().sampleWord= "سلام";
                AdSettings.sharedInstance().additionalAdUnitId="YOUR_AD_MOB_UNIT_ID";
        AdSettings.sharedInstance().adUnitId = "YOUR_AD_MOB_SECOND_UNIT_ID";
        AdSettings.sharedInstance().websiteUrl = "https://website.example/home";

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Running MultiDex.install right after the base context is attached makes classes in
        // secondary dex files loadable before onCreate and any other application code executes.
        MultiDex.install(this);

    }

    @Override
    public void onCreate() {
        super.onCreate();
	        // Settings are configured first, so the shared AdSettings instance is filled before
	        // the ads-removed flag and push setup run and before any activity starts.
	        configureAdsAndSettings();
	        // A purchase made in an earlier run keeps the ads off.
	        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
	        // Either key set to true removes ads; when neither key exists, both default to false,
	        // so ads stay on for a fresh install.
	        Constant.adsRemoved = preferences.getBoolean("PURCHASED", false) || preferences.getBoolean("isAdsRemoved", false);
            OneSignal.Builder builder = OneSignal.startInit(this);
	        // Notifications that arrive while the app is in the foreground are still shown as
	        // system notifications, and the device unsubscribes when the user disables
	        // notifications; init() comes last because it applies the options set on the builder.
	        builder.inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification);
	        builder.unsubscribeWhenNotificationsAreDisabled(true);
	        builder.init();
    }
}
