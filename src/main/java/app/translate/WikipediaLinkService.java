/*
 * Finds the link of the best-matching Wikipedia article for a word on a background thread and
 * passes the link, or an error, to a callback. The search language follows AdSettings. The text is
 * URL-encoded and appended to an opensearch query limited to one result. The reply is downloaded
 * and the first link in it is reported. onFinish and onError are invoked on the background thread,
 * not the main thread.
 */
package app.translate;

import android.os.AsyncTask;
import android.os.Build;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;

import ads.interstitial.AdSettings;
import com.eltefen.codebhak.data.mode.LanguageMode;

public class WikipediaLinkService {
    private static final WikipediaLinkService instance = new WikipediaLinkService();

    public interface LinkCallback {
        void onFinish(String text);
        void onError();
    }

    /**
     * Returns null for a malformed URL. It returns "" when the connection or the read fails, or
     * below KitKat. Otherwise it returns the whole body with a line separator after each line.
     */
    private String downloadText(String url) {
        URL requestUrl = null;
        try {
            requestUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (requestUrl == null) return null;

        String text = "";
        try {
            HttpURLConnection urlConnection = (HttpURLConnection) requestUrl.openConnection();
            urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (iPhone; CPU iPhone OS 9_1 like" +
                    " Mac OS X) AppleWebKit/601.1.46 (KHTML, like Gecko) Version/9.0 Mobile/13B143 Safari/601.1");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                InputStream is = urlConnection.getInputStream();
                text = readStream(is);
            }

        } catch (IOException e) { e.printStackTrace(); }
        return text;
    }

    private String readStream(InputStream is) {
        String lineSeparator = System.getProperty("line.separator");
        StringBuilder sb = new StringBuilder();
        String line;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
            while ((line = reader.readLine()) != null) {
                sb.append(line).append(lineSeparator);
            }
        } catch (IOException e) { e.printStackTrace(); }
        return sb.toString();
    }

    public static WikipediaLinkService sharedInstance() {
        return instance;
    }


    public void findArticleLink(String text, LinkCallback listener) {
        AsyncTask.execute(() -> {
            String encodedText = text;
            try {
                // If encoding throws, the text is sent as given.
                encodedText = URLEncoder.encode(encodedText, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            String baseUrl = null;
            // MODE_MAIN_TO_ANOTHER always searches English Wikipedia. Otherwise languageCode becomes
            // the subdomain, so "fa" gives fa.wikipedia.org.
            if (AdSettings.sharedInstance().dataEntry == LanguageMode.MODE_MAIN_TO_ANOTHER) {
                baseUrl = "https://en.wikipedia.org/w/api.php?action=opensearch&search=";
            } else {
                String languageCode = AdSettings.sharedInstance().languageCode;
                baseUrl = "https://"+languageCode+".".concat(
                        "wikipedia.org/w/api.php?action=opensearch&search=");
            }

            // For example, searching "book" in the main-to-another mode produces the English URL
            // ending in search=book&limit=1&namespace=0&format=json.
            String urlString = baseUrl.concat(
                    encodedText.concat("&limit=1&namespace=0&format=json"));
            String body = downloadText(urlString);
            try {
                // An empty or non-JSON body makes this constructor throw, which ends in onError
                // below.
                JSONArray jsonTop = new JSONArray(body);
                // The last element of the opensearch response holds the article links
                if (jsonTop.length() > 0) {
                    JSONArray jsonBottom = jsonTop.getJSONArray(jsonTop.length() - 1);
                    // An empty link list means no article matched. That case and an empty
                    // top-level array both call onError.
                    if (jsonBottom.length() > 0) {
                        // With limit=1 the link list holds at most one URL. The cast assumes that
                        // element is a string.
                        listener.onFinish((String) jsonBottom.get(0));
                        return;
                    } else listener.onError();
                } else {
                    listener.onError();
                }

            } catch (JSONException e) {
                e.printStackTrace();
                listener.onError();
            }
        });
    }
}
