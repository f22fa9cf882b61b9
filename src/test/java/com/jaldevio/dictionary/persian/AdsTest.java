/*
 * Robolectric tests of the ad and settings side of the app: a settings sync against the local stub
 * server and the more-apps list it fills, the defaults kept for an unknown package, and the
 * interstitial path when leaving the in-app browser. They also cover the native ad rows in the
 * word list and the install-referrer and expansion-file services on a phone without the store app.
 * Tests share AdSettings.sharedInstance and the static Constant.adsRemoved, so the @After hook
 * puts the flag back.
 */
package com.jaldevio.dictionary.persian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Message;

import androidx.recyclerview.widget.RecyclerView;

import com.eltefen.codebhak.activities.BrowserActivity;
import com.eltefen.codebhak.activities.MainActivity;
import com.eltefen.codebhak.init.ExpansionDownloadService;
import com.eltefen.codebhak.init.ExpansionReceiver;
import com.eltefen.codebhak.slider.RecyclerViewActivity;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ads.interstitial.ActiveTimeManager;
import ads.interstitial.AdSettings;
import ads.interstitial.TimerHandler;
import app.constants.Constant;
import app.dictionary.R;
import app.installreferrer.InstallReferrerClient;
import app.installreferrer.InstallReferrerStateListener;
import com.android.installreferrer.api.InstallReferrerClient.InstallReferrerResponse;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @After
    public void adsBack() {
        // nativeAdRowsEveryTenWordsUnlessAdsAreRemoved sets this static flag to true; without the
        // reset, later tests in the same process would run with ads removed.
        Constant.adsRemoved = false;
    }

    @Test
    public void timedSettingsTaskBringsTheServerSettings() throws Exception {
        Device.phone(ConnectivityManager.TYPE_WIFI);
        AdSettings settings = AdSettings.sharedInstance();
        // 30 is the built-in sync time before any server answer; the stub server's settings change
        // it to 45.
        assertEquals(30, settings.syncTime);
        StubServer server = StubServer.start();
        try {
            // Handling message 0 runs the timed settings task at once instead of waiting for the
            // timer.
            new TimerHandler(Device.context()).handleMessage(Message.obtain(null, 0));
            // Waiting on both the saved preference and the in-memory interstitial id makes the
            // asserts below run only once both have been written.
            Device.waitFor(() -> Device.context().getSharedPreferences("com.jaldevio.dictionary.persian", 0)
                    .getInt("SYNC_TIME", 0) == 45 && "stub-interstitial-unit".equals(settings.interstitialId));
        } finally {
            server.stop();
        }
        assertEquals(45, settings.syncTime);
        assertEquals("stub-banner-unit", settings.adMobId);
        assertEquals("dictionary persian english", settings.customKeywords);
        assertEquals(1, settings.banners.length);
        assertEquals("org.example.spanish", settings.banners[0].getPackageName());

        RecyclerViewActivity more = Robolectric.buildActivity(RecyclerViewActivity.class,
                new Intent().putExtra("navigateFrom", "vertical")).setup().get();
        more.onWindowFocusChanged(true);
        RecyclerView list = more.findViewById(R.id.recycler_view);
        // A RecyclerView creates its rows only when it is laid out, so the test measures and lays
        // it out itself before reading child 0.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        assertEquals("Spanish Dictionary",
                ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.help_card_view_header)).getText().toString());
        // The footer is the card's button, and its click starts a market URI for the banner's
        // package.
        list.getChildAt(0).findViewById(R.id.help_card_view_footer).performClick();
        assertEquals("market://details?id=org.example.spanish", shadowOf(more).getNextStartedActivity().getData().toString());
    }

    @Test
    public void settingsOfAnUnknownAppLeaveTheDefaults() throws Exception {
        Device.phone(ConnectivityManager.TYPE_WIFI);
        StubServer server = StubServer.start();
        try {
            // This is a settings request for a package the server does not know; the sleep and the
            // empty wait let the task and its posted work finish before the test checks that
            // nothing changed.
            new ads.interstitial.SettingsTask(Device.context(), "org.example.unknown").execute("org.example.unknown");
            Thread.sleep(1500);
            Device.waitFor(() -> true);
        } finally {
            server.stop();
        }
        // Both values are still the built-in ones.
        assertEquals(30, AdSettings.sharedInstance().syncTime);
        assertEquals("YOUR_AD_MOB_INTERSTITIAL_ID", AdSettings.sharedInstance().interstitialId);
    }

    @Test
    public void leavingTheBrowserWithNoAdLoadedClosesIt() throws Exception {
        Device.openMainScreen();
        // the interstitial is due: the last one was shown long ago, and the timed one waits for it
        Device.context().getSharedPreferences("lastadshow", 0).edit().putLong("time", 0).commit();
        ActiveTimeManager.instance.DropActiveTimeInterestical();
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class,
                new Intent().putExtra("url", "https://en.wikipedia.org/wiki/Book").putExtra("title", "Book")).setup().get();
        browser.findViewById(R.id.titleTextView).performClick();
        // Running the main looper for one second delivers the failed ad load and the finish it
        // leads to.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(browser.isFinishing());
        // the ad network's "no fill" reached the app, which lets the timed interstitial run again
        assertFalse(ActiveTimeManager.activeTimeDropped);
    }

    @Test
    public void nativeAdRowsEveryTenWordsUnlessAdsAreRemoved() throws Exception {
        MainActivity main = Device.openMainScreen().get();
        // The pager comes from the app's own R and the list inside it from the shared library R.
        RecyclerView list = main.findViewById(com.jaldevio.dictionary.persian.R.id.viewPager).findViewById(R.id.recyclerView);
        Device.waitFor(() -> list.getAdapter() != null);
        RecyclerView.Adapter<?> rows = list.getAdapter();
        // Twenty words plus an ad row at positions 10 and 20 make 22 rows; type 1 is an ad row and
        // type 0 a word.
        assertEquals(22, rows.getItemCount());
        assertEquals(1, rows.getItemViewType(10));
        assertEquals(1, rows.getItemViewType(20));
        assertEquals(0, rows.getItemViewType(11));
        Constant.adsRemoved = true;
        // No notify is needed for these checks: the adapter reads the flag on each call, so the
        // count falls to 20 and position 10 becomes a word.
        assertEquals(20, rows.getItemCount());
        assertEquals(0, rows.getItemViewType(10));
        // each of the twenty words has its row, the last one too
        rows.notifyDataSetChanged();
        list.measure(0, 0);
        // The list is 4000 pixels tall so that all twenty rows are laid out, and the set of names
        // counts distinct words.
        list.layout(0, 0, 480, 4000);
        java.util.Set<String> words = new java.util.HashSet<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            words.add(((android.widget.TextView) list.getChildAt(i).findViewById(R.id.nameTextView)).getText().toString());
        }
        assertEquals(20, words.size());
    }

    @Test
    public void installReferrerAndExpansionFilesWithoutThePlayStore() throws Exception {
        Device.phone(ConnectivityManager.TYPE_WIFI);
        AtomicInteger answer = new AtomicInteger(-1);
        InstallReferrerClient.newBuilder(Device.context()).build().startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                answer.set(responseCode);
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
            }
        });
        Device.waitFor(() -> answer.get() != -1);
        // the served library's answer when the phone has no Play Store
        assertEquals(InstallReferrerResponse.FEATURE_NOT_SUPPORTED, answer.get());

        // The receiver is expected to start the downloader service, which the test then creates
        // and runs with start id 1.
        new ExpansionReceiver().onReceive(Device.context(), new Intent());
        Intent started = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ExpansionDownloadService.class.getName(), started.getComponent().getClassName());
        ExpansionDownloadService downloader = Robolectric.buildService(ExpansionDownloadService.class, started).create().startCommand(0, 1).get();
        assertEquals(ExpansionDownloadService.STATUS_UNLICENSED, downloader.getStatus());
        assertTrue(shadowOf(downloader).isStoppedBySelf());
    }
}
