/*
 * Shows a page in a WebView: the intent supplies "title" and "url", the page loads with JavaScript
 * on under an AdBlockWebViewClient, and a banner fragment is added when ads are not removed and
 * banners are on. Tapping the title either shows the interstitial, whose close callback finishes
 * the activity, or finishes at once when ads are removed. The home view finishes with result code
 * 222. Views are looked up through a small cache keyed by id.
 */
package com.eltefen.codebhak.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import app.dictionary.AdFragment;
import app.dictionary.LayoutIds;
import app.dictionary.ViewIds;
import ads.interstitial.AdSettings;
import ads.interstitial.InterstitialManager;
import app.constants.Constant;
import app.listeners.AdCloseListener;
import app.adblock.AdBlockWebViewClient;
import app.adblock.AdHostFilter;

import java.util.HashMap;

import io.reactivex.schedulers.Schedulers;

import kotlin.jvm.internal.Intrinsics;

public final class BrowserActivity extends AppCompatActivity implements AdCloseListener {

    private InterstitialManager adDialog;
    private HashMap<Integer, View> viewCache;

    @SuppressLint({"SetJavaScriptEnabled"})
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView so that the inflated
        // views use it.
        this.setTheme(AdSettings.sharedInstance().browserActivityTheme);
        super.onCreate(savedInstanceState);
        this.setContentView(LayoutIds.activity_browser);
        AdHostFilter.init(this, Schedulers.io());

        // adDialog is created only while ads are not removed; the title click checks the same flag
        // before using it.
        if(!Constant.adsRemoved) {
            this.adDialog = new InterstitialManager(this, this);
        }

        this.findCachedViewById(ViewIds.rootLayout).setBackgroundColor(AdSettings.sharedInstance().backgroundColor);
        String title = this.getIntent().getStringExtra("title");
        final String url = this.getIntent().getStringExtra("url");
        TextView textView = (TextView)this.findCachedViewById(ViewIds.titleTextView);
        textView.setText(String.valueOf(title));
        WebView webView = (WebView)this.findCachedViewById(ViewIds.webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.setVerticalScrollBarEnabled(false);
        // A missing url extra throws here, before loadUrl is reached.
        Intrinsics.checkNotNull(url);
        webView.loadUrl(url);
        webView.setWebViewClient(new AdBlockWebViewClient());
        if(!Constant.adsRemoved) {
            if(Constant.showBanners) {
                FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
                transaction.replace(ViewIds.admobView, new AdFragment());
                transaction.commit();
            }
        }

        this.findCachedViewById(ViewIds.titleTextView).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                if(!Constant.adsRemoved) {
                    BrowserActivity.this.adDialog.show();
                } else {
                    BrowserActivity.this.finish();
                }

                // The title is disabled after the first tap so repeated taps cannot show the
                // interstitial again; onAdClose enables it again.
                BrowserActivity.this.findCachedViewById(ViewIds.titleTextView).setEnabled(false);
            }
        });
        this.findCachedViewById(ViewIds.home).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                BrowserActivity.this.setResult(222);
                BrowserActivity.this.finish();
            }
        });
    }

    public void onAdClose() {
        this.findCachedViewById(ViewIds.titleTextView).setEnabled(true);
        this.finish();
    }

    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    /**
     * Creates the map on first use. A null from findViewById is stored too, but because get then
     * returns null, the lookup is simply repeated on the next call.
     */
    public View findCachedViewById(int id) {
        if(this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }

        View view = this.viewCache.get(id);
        if(view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }
}
