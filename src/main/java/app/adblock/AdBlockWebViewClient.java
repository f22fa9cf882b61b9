/*
 * Blocks WebView requests to ad hosts by answering them with an empty response, caching the
 * AdHostFilter.isAd verdict per full URL so each distinct URL is checked once. The two overrides
 * share one cache and one rule, covering the request-object callback and the older string
 * callback.
 */
package app.adblock;

import android.annotation.TargetApi;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdBlockWebViewClient extends WebViewClient {

    /**
     * Unbounded map with one entry per distinct URL. WebView calls arrive on several threads at
     * once, so it is a concurrent map.
     */
    private final Map<String, Boolean> adCache = new ConcurrentHashMap<>();

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();

        boolean ad;
        // containsKey followed by put is not atomic, so two threads may both compute the verdict
        // for one URL; each stores the same value.
        if (!adCache.containsKey(url)) {
            ad = AdHostFilter.isAd(url);
            adCache.put(url, ad);
        } else {
            ad = adCache.get(url);
        }
        // A blocked URL gets a zero-byte body; otherwise the default from super is returned and
        // WebView loads the request itself.
        return ad ? AdHostFilter.createEmptyResource() : super.shouldInterceptRequest(view, request);
    }

    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        boolean ad;
        if (!adCache.containsKey(url)) {
            ad = AdHostFilter.isAd(url);
            adCache.put(url, ad);
        } else {
            ad = adCache.get(url);
        }
        return ad ? AdHostFilter.createEmptyResource() : super.shouldInterceptRequest(view, url);
    }
}
