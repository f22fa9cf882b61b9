/*
 * Keeps a set of ad host names loaded from an asset file, one per line, and answers whether a
 * URL's host or any parent domain is in it. init loads the list on the given scheduler; until that
 * finishes, isAd returns false for hosts not yet added.
 */
package app.adblock;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;

import okio.BufferedSource;
import okio.Okio;

import io.reactivex.Maybe;
import io.reactivex.Scheduler;

public class AdHostFilter {

    private static final Set<String> adHosts = ConcurrentHashMap.newKeySet();

    // Checks the host and each of its parent domains against the host list.
    private static boolean isAdDomain(String host) {
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        int index = host.indexOf(".");
        // A host with no dot returns false, so a bare top-level label is never looked up. E.g.
        // x.ads.com checks x.ads.com, then ads.com, then stops at com.
        return index >= 0 && (adHosts.contains(host) || index + 1 < host.length() && isAdDomain(host.substring(index + 1)));
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static WebResourceResponse createEmptyResource() {
        return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream("".getBytes()));
    }

    /**
     * Each line is added exactly as read, with no trimming or comment handling, so the file must
     * hold one bare host per line.
     */
    private static Void loadHostList(Context context) throws IOException {
        InputStream inputStream = context.getAssets().open("pgl.yoyo.org.txt");
        BufferedSource source = Okio.buffer(Okio.source(inputStream));
        String line;
        while ((line = source.readUtf8Line()) != null) {
            adHosts.add(line);
        }
        source.close();
        inputStream.close();
        return null;
    }

    public static void init(Context context, Scheduler scheduler) {
        // fromCallable runs loadHostList on the scheduler; its null result makes the Maybe
        // complete empty.
        Maybe.fromCallable(() -> loadHostList(context)).onErrorReturn(throwable -> null).subscribeOn(scheduler).subscribe();
    }

    /**
     * A URL that HttpUrl cannot parse becomes an empty host and is not treated as an ad.
     */
    public static boolean isAd(String url) {
        HttpUrl parsed = HttpUrl.parse(url);
        return isAdDomain(parsed != null ? parsed.host() : "");
    }
}
