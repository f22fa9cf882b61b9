/*
 * Runs in the background: doInBackground posts the package name to the settings URL and reads the
 * JSON reply. It maps the reply's fields into a Bundle, hands that Bundle to
 * AdSettings.initWithIntent, starts image downloads for the resulting banners and then stores the
 * same values in the shared preferences named by prefsName. getIntOrDefault supplies 0 for the
 * optional numeric fields. The string fields, bannerNumber and useKeyWord are required, and a
 * missing one skips the rest through the JSONException catch.
 */
package ads.interstitial;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.eltefen.codebhak.slider.AppBanner;

import lib.font.download.task.FontDownloader;
import lib.font.download.task.LoadCallback;
import lib.font.download.task.ResultCallback;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SettingsTask downloads the monetization settings from the server, applies them to AdSettings
 * and stores them in the shared preferences.
 *     Example:
 *     SettingsTask t = new SettingsTask(mContext, prefsName);
 *     String[] params = {packageName};
 *     t.execute(params);
 */

public class SettingsTask extends  AsyncTask<String, Void, String>{

    /**
     * Holds the last request URL built by fetchSettings; null until the first fetch.
     */
    public  String url = null;

    private  String logTag = "download";
    public String prefsName;
    public Context context;

    public SettingsTask(Context context, String prefsName) {
        this.context = context;
        this.prefsName = prefsName;
    }

    /**
     * The target is a file named fileName directly inside the app's data directory. Every callback
     * is empty, so neither success nor failure reaches this class.
     */
    private void downloadFile(String urlString, String fileName) {
        String dirDestination = context.getApplicationInfo().dataDir + "/" + fileName;
        FontDownloader downloader = new FontDownloader(urlString, dirDestination, new ResultCallback<byte[]>() {
            public void onError(Exception ex) {
            }

            public void onSuccess(byte[] data) {
            }
        }, new LoadCallback() {
            public void onFailure(Exception ex) {
            }

            public void onFinish() {
            }

            public void onSuccess() {
            }
        });
    }

    /**
     * Returns 0 for a null object, a null or empty key, an absent key or a value getInt cannot
     * convert, such as "abc". A numeric string such as "30" yields 30, because org.json coerces
     * it.
     */
    private int getIntOrDefault(JSONObject object, String key) {
        int result = 0;

        if (object != null && key != null) {
            if (key.isEmpty()) {
                return result;
            }
        } else {
            return result;
        }

        if (object.has(key)) {
            try {
                result = object.getInt(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Sends name=<package> as a URL-encoded form body while the same value also appears in the
     * query string; setDoOutput turns the request into a POST. Any failure yields an empty string
     * rather than an exception.
     */
    private String fetchSettings(String[] params) throws UnsupportedEncodingException {
       String dataForServer = URLEncoder.encode("name", "UTF-8") + "=" + URLEncoder.encode(params[0], "UTF-8");
       url = "https://settings.example/uid.php?uid=" + params[0] + "&json=true";
       String text = "";
       BufferedReader reader = null;

       try {

           URL urlConnection = new URL(url);
           URLConnection conn = urlConnection.openConnection();
           conn.setDoOutput(true);

           OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
           wr.write(dataForServer);
           wr.flush();
           wr.close();

           reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
           StringBuilder sb = new StringBuilder();
           String line = null;
           // Read Server Response
           while( (line = reader.readLine()) != null) {
               // Each line gets its "\n" back, because readLine strips it.
               sb.append(line);
               sb.append("\n");
           }

           text = sb.toString();
       }
       catch(Exception ex) {

       }
       finally {
           try {
               // reader is still null when the failure happened before the response stream opened;
               // that exception is swallowed by the empty catch below.
               reader.close();
           }
           catch(Exception ex) {}
       }

       return text;
    }

    private void downloadBanners(AppBanner[] banners) {
        if (banners == null) {
            return;
        }

        if (banners.length < 1) {
            return;
        }

        for (AppBanner banner: banners) {
            Uri imageUri = banner.getUrlImage();
            String packageName = banner.getPackageName();

            if (imageUri == null || packageName == null) {
                continue;
            }

            String imageName = imageUri.getLastPathSegment();
            if (imageName.isEmpty() || packageName.isEmpty()) {
                continue;
            }

            String fullDirDestination = context.getApplicationInfo().dataDir + "/" + imageName;
            File imageFile = new File(fullDirDestination);

            if (!imageFile.exists()) {
                downloadFile(imageUri.toString(), imageName);
            } else {
                Log.d(logTag, "File already exist, name: " + packageName);
            }
        }
    }

    @Override
    protected String doInBackground(String... params) {
        String response = null;

        try {
            response = fetchSettings(params);
            // An empty reply from a failed fetch throws JSONException here, so nothing is applied
            // or stored.
            JSONObject json = new JSONObject(response);

            Bundle settingsBundle = new Bundle();
            // bannerNumber selects the mode: 1 gives ADMOB, 7 ALL_WITHOUT_AIR_BANNER, 9 AIRPUSH,
            // and 8 or any other number gives ALL.
            int mode = json.getInt("bannerNumber");
            AdSettings.AdMode adMode;

             if (mode == 1) {
               adMode = AdSettings.AdMode.ADMOB;
            } else if (mode == 7) {
               adMode = AdSettings.AdMode.ALL_WITHOUT_AIR_BANNER;
            } else if (mode == 8) {
               adMode = AdSettings.AdMode.ALL;
            } else if (mode == 9) {
               adMode = AdSettings.AdMode.AIRPUSH;
            } else {
               adMode = AdSettings.AdMode.ALL;
            }
            //Set useKeyWord
            int key = json.getInt("useKeyWord");
            // Only a server value of exactly 1 enables keywords, since InterstitialManager checks
            // for the string "yes".
            String useKeyWord = "no";
            if (key == 1) {
                useKeyWord = "yes";
            }



            settingsBundle.putString("AD_MOB_ID", json.getString("idForUID"));
            settingsBundle.putString("INTERESTICAL_ID", json.getString("interestital_id"));
            // A missing optional int becomes 0, which initWithIntent treats as absent for
            // SYNC_TIME and BANNER_SYNC_TIME.
            settingsBundle.putInt("AIR_PUSH_ID", getIntOrDefault(json, "airPushAppId"));
            settingsBundle.putString("AIRPUSH_KEY", json.getString("airPushAppKey"));
            settingsBundle.putInt("AIR_PUSH_PLAS", getIntOrDefault(json, "airPushPlasId"));
            settingsBundle.putString("AD_DEFAULT_TYPE", adMode.getName());
            settingsBundle.putInt("SYNC_TIME", getIntOrDefault(json, "syncTime"));
            settingsBundle.putInt("BANNER_SYNC_TIME", getIntOrDefault(json, "bannerSyncTime"));
            settingsBundle.putString("USE_KEYWORD", useKeyWord);
            settingsBundle.putString("CUSTOM_KEYWORDS", json.getString("customKeywords"));
            // supported_app carries the banner JSON that initWithIntent parses into AppBanner
            // entries.
            settingsBundle.putString("APP_BANNER_MODEL", json.getString("supported_app"));


            // Settings are applied in memory before anything is persisted. If a later getString
            // throws, AdSettings is already updated but the preferences keep their old values.
            settingsBundle.putString("PACKAGE_NAME", prefsName);
            AdSettings.sharedInstance().initWithIntent(settingsBundle);
            // Reads banners after initWithIntent, so when the new JSON yields no Android entries
            // the earlier array is passed again; files already on disk are skipped.
            downloadBanners(AdSettings.sharedInstance().banners);

            SharedPreferences mSharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString("AD_MOB_ID", json.getString("idForUID"));
            editor.putInt("AIR_PUSH_ID", getIntOrDefault(json, "airPushAppId"));
            editor.putString("AIRPUSH_KEY", json.getString("airPushAppKey"));
            // The same defaults as the bundle above, so what is kept matches what is applied.
            editor.putInt("AIR_PUSH_PLAS", getIntOrDefault(json, "airPushPlasId"));
            editor.putString("AD_DEFAULT_TYPE", adMode.getName());
            editor.putString("INTERESTICAL_ID", json.getString("interestital_id"));
            editor.putInt("SYNC_TIME", getIntOrDefault(json, "syncTime"));
            editor.putInt("BANNER_SYNC_TIME", getIntOrDefault(json, "bannerSyncTime"));
            editor.putString("USE_KEYWORD", useKeyWord);
            editor.putString("CUSTOM_KEYWORDS", json.getString("customKeywords"));
            editor.putString("APP_BANNER_MODEL", json.getString("supported_app"));
            // apply writes to disk asynchronously; the task does not wait for it.
            editor.apply();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }  catch (JSONException e) {
            e.printStackTrace();
        }

        // Null when fetchSettings threw, otherwise the raw reply text, even if parsing it failed.
        return response;
    }
}
