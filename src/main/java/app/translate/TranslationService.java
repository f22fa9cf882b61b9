/*
 * Translates text through a web translation endpoint on a background thread and reports the result
 * or an error to a callback. One shared instance holds the latest callback and an attempt counter.
 * translateText raises the counter on every call, including its own retries, and resets it once it
 * reports. A new call replaces the callback that pending work reports to. Both callback methods
 * are invoked from the background thread.
 */
package app.translate;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TranslationService {

    private static final TranslationService instance = new TranslationService();
    /**
     * Appended after each line read, so a non-empty downloaded body always ends with a line
     * separator.
     */
    private final String lineSeparator = System.getProperty("line.separator");


    TranslationCallback listener;
    Integer attemptCount = 0;


    public interface TranslationCallback {
        void onFinish(String text);
        void onError(String errorText);
    }

    /**
     * Returns "" when the connection or the read fails, and on SDK levels below KitKat, where the
     * stream is never read. translateText treats "" as a download error.
     */
    private String downloadText(String url) {
        URL requestUrl = null;
        try {
            requestUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        String text = "";
        try {
            HttpURLConnection urlConnection = (HttpURLConnection) requestUrl.openConnection();
            urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (iPhone; CPU iPhone OS 9_1 like Mac OS X) " +
                    "AppleWebKit/601.1.46 (KHTML, like Gecko) Version/9.0 Mobile/13B143 Safari/601.1");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                InputStream is = urlConnection.getInputStream();
                text = readStream(is);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return text;
    }

    private String readStream(InputStream is) {
        StringBuilder sb = new StringBuilder();
        String line;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
            while ((line = reader.readLine()) != null) {
                sb.append(line).append(lineSeparator);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } 
        return sb.toString();
    }

    public static TranslationService sharedInstance() {
        return instance;
    }


    public void translateText(String  text,
                              ArrayList<String> languages,
                              TranslationCallback  listener) {


        this.listener = listener;
        attemptCount += 1;

        // Null or empty text is rejected at once with an empty error message, and no request is
        // made.
        if (text == null || text.length() == 0) {
            listener.onError("");
            return;
        }

        AsyncTask.execute(() -> {
            // languages needs at least two entries: index 0 is the source and index 1 the target.
            // They are sent as one langpair value such as "en|fa".
            String sourceLanguage = languages.get(0);
            String targetLanguage = languages.get(1);
            // Line breaks are sent as " ^ " and restored in the translated text
            String textString = text.replace("\n", " ^ ");

            // appendQueryParameter encodes each value. The time parameter gives every request a
            // different URL, set by the current milliseconds.
            Uri.Builder builder = Uri.parse("https://mymemory.translated.net/api/ajaxfetch").buildUpon()
                    .appendQueryParameter("q", textString)
                    .appendQueryParameter("langpair", sourceLanguage + "|" + targetLanguage)
                    .appendQueryParameter("time", String.valueOf(System.currentTimeMillis()));

            String urlString = builder.build().toString();

            String body = downloadText(urlString);

            if (body == null || body.length() == 0) {
                attemptCount = 0;
                this.listener.onError("Application cannot download resources");
                return;
            }

            try {
                JSONObject jsonTop = new JSONObject(body);
                Integer responseStatus = jsonTop.getInt("responseStatus");
                // A status outside 200 to 204 is retried once. The first call leaves the counter
                // at 1, the retry raises it to 2, and a second failure then reports the error.
                // Each retry runs translateText again, which starts another background task.
                if (responseStatus < 200 || responseStatus > 204) {
                    if (attemptCount >= 2) {
                        attemptCount = 0;
                        this.listener.onError("Application cannot download resources");
                    } else  translateText(text, languages, listener);

                    return;
                }

                JSONObject jsonBottom =  jsonTop.getJSONObject("responseData");
                String translated = jsonBottom.getString("translatedText");

                // A JSON null translatedText reads back as the text "null" and is retried while
                // the counter is below 5. A fresh call therefore makes at most five requests for
                // this case.
                if (translated.equals("null")) {
                    if (attemptCount >= 5) {
                        attemptCount = 0;
                        this.listener.onError("Application cannot download resources");
                    } else  translateText(text, languages, listener);

                    return;
                }

                // Reset before reporting, so the next text starts counting from zero.
                attemptCount = 0;
                String translatedString = translated.replace(" ^ ", "\n");
                this.listener.onFinish(translatedString);

            } catch (JSONException e) {
                attemptCount = 0;
                this.listener.onError("Application cannot download resources");
                e.printStackTrace();
            }
        });
    }
}
