/*
 * Sends an asynchronous GET to the search address with the query as its q parameter, then reads a
 * successful reply body as a JSON array of strings. A non-success status, a read error or
 * malformed JSON each end in an IOException, so callers handle one error type. Both outcomes are
 * posted through the activity's runOnUiThread before the callback runs. Instances are made only
 * through ImageSearchBuilder, which carries the activity and the query (empty unless set).
 */
package app.dictionary;

import androidx.fragment.app.FragmentActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Searches the image service for pictures of a word and hands their URLs to the callback on the main
 * thread, where it may touch views.
 */
public class ImageSearch {

    static final String SEARCH_URL = "https://images.example/search";

    /**
     * One method is called for each outcome of an enqueue, always from the activity's UI thread.
     */
    public interface ImageSearchCallback {
        void onFailure(Call call, IOException e);

        void onResponse(Call call, List<String> urls);
    }

    private final FragmentActivity activity;
    private final String query;

    /**
     * Private, so callers must go through ImageSearchBuilder.
     */
    private ImageSearch(FragmentActivity activity, String query) {
        this.activity = activity;
        this.query = query;
    }

    public void enqueue(final ImageSearchCallback callback) {
        // addQueryParameter percent-encodes the word, so spaces or non-Latin letters reach the
        // server as one q value.
        HttpUrl url = HttpUrl.parse(SEARCH_URL).newBuilder().addQueryParameter("q", query).build();
        // A new OkHttpClient is made for each search; enqueue returns at once and the callbacks
        // below run on OkHttp's background threads.
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection failures, timeouts and cancellations arrive here.
                activity.runOnUiThread(() -> callback.onFailure(call, e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // try-with-resources closes the response and its body on every path, including the
                // IOException thrown just below.
                try (Response body = response) {
                    if (!body.isSuccessful()) {
                        // A non-2xx status is raised so it shares the catch below with read and
                        // parse errors.
                        throw new IOException("Image search answered " + body.code());
                    }
                    // The whole body is read into memory and must be a JSON array such as
                    // ["a.jpg","b.jpg"], or JSONException is thrown.
                    JSONArray found = new JSONArray(body.body().string());
                    ArrayList<String> urls = new ArrayList<>();
                    for (int i = 0; i < found.length(); i++) {
                        urls.add(found.getString(i));
                    }
                    activity.runOnUiThread(() -> callback.onResponse(call, urls));
                } catch (IOException | JSONException e) {
                    // An IOException is passed on unchanged; a JSONException is wrapped as the
                    // cause of a new IOException.
                    IOException error = e instanceof IOException ? (IOException) e : new IOException(e);
                    activity.runOnUiThread(() -> callback.onFailure(call, error));
                }
            }
        });
    }

    public static class ImageSearchBuilder {

        private final FragmentActivity activity;
        /**
         * Without a call to query(), the request is sent with an empty q value.
         */
        private String query = "";

        private ImageSearchBuilder(FragmentActivity activity) {
            this.activity = activity;
        }

        public static ImageSearchBuilder newBuilder(FragmentActivity activity) {
            return new ImageSearchBuilder(activity);
        }

        /**
         * Returns this so calls chain: newBuilder(activity).query(word).build().
         */
        public ImageSearchBuilder query(String query) {
            this.query = query;
            return this;
        }

        public ImageSearch build() {
            return new ImageSearch(activity, query);
        }
    }
}
