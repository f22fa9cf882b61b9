/*
 * Drives SettingsActivity, whose RecyclerView has one row per FeatureFlag at the flag's ordinal,
 * and checks what each row stores or starts. It covers preference switches and font size as the
 * details screen applies them, confirmed clearing of history and favourites through their
 * providers, remove-ads with no billing store, the rating link and prompt, and a share intent.
 * settings() builds the activity and lays its list out by hand, so view holders exist before row()
 * looks one up.
 */
package com.jaldevio.dictionary.persian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.eltefen.codebhak.activities.MainActivity;
import com.eltefen.codebhak.activities.SettingsActivity;
import com.eltefen.codebhak.activities.WordDetailsActivity;
import com.eltefen.codebhak.data.favorite.WordbookFavoritesProvider;
import com.eltefen.codebhak.data.history.WordbookHistoryProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.constants.Constant;
import app.dictionary.R;
import app.settings.FeatureFlag;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static SettingsActivity settings() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        RecyclerView rows = settings.findViewById(R.id.recyclerView);
        // Laying out at 480 by 4000 pixels binds a view holder for every row that fits; a row
        // below that height would give null and row() would throw.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 4000);
        return settings;
    }

    private static View row(SettingsActivity settings, FeatureFlag flag) {
        RecyclerView rows = settings.findViewById(R.id.recyclerView);
        // Relies on the adapter listing rows in FeatureFlag declaration order, so a flag's ordinal
        // is its position.
        return rows.findViewHolderForAdapterPosition(flag.ordinal()).itemView;
    }

    private static int count(Context context, Uri uri) {
        // No projection or selection, so the count covers every row of the provider.
        try (Cursor rows = context.getContentResolver().query(uri, null, null, null, null)) {
            return rows.getCount();
        }
    }

    @Test
    public void switchesPersistAndTheDetailsFollow() throws Exception {
        MainActivity main = Device.openMainScreen().get();
        SettingsActivity settings = settings();
        // The click writes S_WIKIPEDIA false at once; getBoolean's default of true makes an absent
        // key fail the check too.
        row(settings, FeatureFlag.WIKIPEDIA).findViewById(R.id.switchButton).performClick();
        assertFalse(settings.getSharedPreferences("PREFERENCES_KEY", 0).getBoolean("S_WIKIPEDIA", true));
        // the row scrolled away and used again for Google, which is on, leaves Wikipedia off
        RecyclerView rows = settings.findViewById(R.id.recyclerView);
        ((app.adapters.SettingsAdapter) rows.getAdapter()).bindViewHolder((app.adapters.SettingsAdapter.SettingViewHolder)
                rows.findViewHolderForAdapterPosition(FeatureFlag.WIKIPEDIA.ordinal()), FeatureFlag.GOOGLE.ordinal());
        // Rebinding the holder to Google's position must not write Google's on state under the
        // Wikipedia key.
        assertFalse(settings.getSharedPreferences("PREFERENCES_KEY", 0).getBoolean("S_WIKIPEDIA", true));

        row(settings, FeatureFlag.FONT_SIZE).performClick();
        AlertDialog fontSize = (AlertDialog) ShadowDialog.getLatestDialog();
        RadioGroup sizes = fontSize.findViewById(R.id.radioGroup);
        // Child 0 of the radio group is the first size; ok stores it as "Small" under
        // pref_textSize.
        sizes.getChildAt(0).performClick();
        fontSize.findViewById(R.id.ok).performClick();
        assertEquals("Small", PreferenceManager.getDefaultSharedPreferences(settings).getString("pref_textSize", ""));

        // The details screen for "tree" reads the settings just saved: the Wikipedia link is gone,
        // Google stays, and the text takes R.dimen.small within 0.1 pixel.
        WordDetailsActivity details = WordDetailsTest.open(main, "tree");
        assertEquals(View.GONE, details.findViewById(R.id.wikipedia).getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.google).getVisibility());
        assertEquals(main.getResources().getDimension(R.dimen.small),
                ((TextView) details.findViewById(R.id.item_detail)).getTextSize(), 0.1);
    }

    @Test
    public void clearHistoryAndFavouritesAfterConfirming() throws Exception {
        MainActivity main = Device.openMainScreen().get();
        // Opening "tree" adds one history row and the favourite button one favourites row, so each
        // provider holds exactly 1.
        WordDetailsTest.open(main, "tree").findViewById(R.id.addFavorite).performClick();
        assertEquals(1, count(main, WordbookHistoryProvider.CONTENT_URI));
        assertEquals(1, count(main, WordbookFavoritesProvider.CONTENT_URI));

        SettingsActivity settings = settings();
        row(settings, FeatureFlag.CLEAR_HISTORY).performClick();
        // Cancel must leave the history as it was; only ok below empties it.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertEquals(1, count(main, WordbookHistoryProvider.CONTENT_URI));
        row(settings, FeatureFlag.CLEAR_HISTORY).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals(0, count(main, WordbookHistoryProvider.CONTENT_URI));

        row(settings, FeatureFlag.CLEAR_FAVORITES).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals(0, count(main, WordbookFavoritesProvider.CONTENT_URI));

        // leaving tells which list was cleared last
        row(settings, FeatureFlag.CLEAR_HISTORY).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // onBackPressed sets the result. After clearing favourites then history, the "data" extra
        // names history, the last list cleared.
        settings.onBackPressed();
        assertEquals("stringDataHistory", shadowOf(settings).getResultIntent().getStringExtra("data"));
    }

    @Test
    public void removeAdsEndsUnpaidWithoutThePlayStore() throws Exception {
        Device.openMainScreen();
        SettingsActivity settings = settings();
        row(settings, FeatureFlag.REMOVE_ADS).performClick();
        Device.waitFor(() -> true);
        // The purchase never completes: neither the in-memory flag nor the stored isAdsRemoved is
        // set, and the ad view stays visible.
        assertFalse(Constant.adsRemoved);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("isAdsRemoved", false));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.admobView).getVisibility());
    }

    @Test
    public void rateLinkFallsBackToTheWebPage() throws Exception {
        Device.openMainScreen();
        // a phone with a browser and no store app
        String page = "http://play.google.com/store/apps/details?id=com.jaldevio.dictionary.persian";
        android.content.pm.ResolveInfo browser = new android.content.pm.ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "org.example.browser.Browser";
        shadowOf(Device.context().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
        // checkActivities(true) makes startActivity throw for an intent nothing resolves, so only
        // the web page, which has a handler, can be started.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).checkActivities(true);
        SettingsActivity settings = settings();
        row(settings, FeatureFlag.RATE).performClick();
        assertEquals(page, shadowOf(settings).getNextStartedActivity().getData().toString());
    }

    @Test
    public void ratePromptAfterThreeLaunchesAndThreeDays() throws Exception {
        Device.phone(android.net.ConnectivityManager.TYPE_WIFI);
        Context context = Device.context();
        // One earlier launch, and a first launch 4 × 24 × 60 × 60 × 1000 = 345,600,000 ms ago, so
        // the three days have already passed and only the launch count decides.
        context.getSharedPreferences("appRater", 0).edit().putLong("launch_count", 1)
                .putLong("date_first_launch", System.currentTimeMillis() - 4L * 24 * 60 * 60 * 1000).apply();
        // With the seeded count this start shows no prompt and the next one does; the null check
        // also passes when no dialog has been shown at all.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog() == null ? null
                : ShadowDialog.getLatestDialog().findViewById(R.id.later));
        Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // R.id.no shows "Later" and R.id.later shows "No, thanks"; the later click below is the
        // "No, thanks" button, which sets not_show_again.
        assertEquals("Later", ((TextView) prompt.findViewById(R.id.no)).getText().toString());
        assertEquals("No, thanks", ((TextView) prompt.findViewById(R.id.later)).getText().toString());
        // rating asks no more
        prompt.findViewById(R.id.rate).performClick();
        assertTrue(context.getSharedPreferences("appRater", 0).getBoolean("not_show_again", false));

        // commit writes synchronously, so the reset is stored before the next MainActivity reads
        // it.
        context.getSharedPreferences("appRater", 0).edit().putBoolean("not_show_again", false).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.later).performClick();
        assertTrue(context.getSharedPreferences("appRater", 0).getBoolean("not_show_again", false));
    }

    @Test
    public void shareOnFacebook() throws Exception {
        Device.openMainScreen();
        SettingsActivity settings = settings();
        row(settings, FeatureFlag.FACEBOOK_SHARE).performClick();
        Intent share = shadowOf(settings).getNextStartedActivity();
        // The share link is the sharer address with the store page, percent-encoded, as its u
        // parameter.
        assertEquals("https://www.facebook.com/sharer/sharer.php?u=https%3A%2F%2Fplay.google.com%2Fstore%2Fapps%2Fdetails%3Fid%3Dcom.jaldevio.dictionary.persian",
                share.getData().toString());
    }
}
