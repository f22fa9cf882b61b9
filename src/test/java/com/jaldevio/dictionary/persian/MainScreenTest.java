/*
 * Exercises the main screen after Device.openMainScreen has installed the dictionary over Wi-Fi:
 * browsing, switching direction, search, recreation, removing ads, and favourites across
 * directions. browse lays out the Browse tab's RecyclerView and joins the visible word names.
 * details waits for the next WordDetailsActivity intent, consumes it, and returns it; its "entry"
 * extra holds the entry HTML. Because details consumes the intent, each lookup is followed by one
 * details call before the next lookup.
 */
package com.jaldevio.dictionary.persian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.eltefen.codebhak.activities.MainActivity;
import com.eltefen.codebhak.activities.WordDetailsActivity;
import com.eltefen.codebhak.billing.BillingClientLifecycle;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.eltefen.codebhak.data.AppConstants;
import com.eltefen.codebhak.data.history.WordbookHistoryProvider;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import ads.interstitial.AdSettings;
import app.constants.Constant;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /** The words that the Browse tab lists, in order. */
    private static String browse(MainActivity main) {
        // The first RecyclerView found inside the ViewPager is the Browse list; its adapter is set
        // asynchronously, hence the wait.
        RecyclerView list = main.findViewById(R.id.viewPager).findViewById(app.dictionary.R.id.recyclerView);
        Device.waitFor(() -> list.getAdapter() != null);
        // Laying the list out by hand at 480 by 4000 pixels makes it create and bind child rows.
        // Rows beyond that height are not children and are not read.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        StringBuilder words = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(app.dictionary.R.id.nameTextView);
            // Children without a nameTextView are skipped.
            if (name != null) {
                words.append(name.getText()).append(' ');
            }
        }
        // Words are joined by single spaces and trimmed, so callers compare with startsWith
        // against prefixes like "hello house language".
        return words.toString().trim();
    }

    /** The entry that the main screen opens for the looked-up word. */
    private static Intent details(MainActivity main) {
        // peek waits without consuming; the get that follows removes the intent, so a later call
        // sees only the next start.
        Device.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(WordDetailsActivity.class.getName(), details.getComponent().getClassName());
        return details;
    }

    @Test
    public void choosingAWordShowsItsMeaningsAndKeepsItInHistory() throws Exception {
        MainActivity main = Device.openMainScreen().get();
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Translate", tabs.getTabAt(2).getText().toString());
        // The message argument is the whole list, shown if the prefix check fails.
        assertTrue(browse(main), browse(main).startsWith("hello house language"));

        RecyclerView list = main.findViewById(R.id.viewPager).findViewById(app.dictionary.R.id.recyclerView);
        // Child 1 is the second row, "house", given the order just checked.
        list.getChildAt(1).performClick();
        String entry = details(main).getStringExtra("entry");
        assertTrue(entry, entry.startsWith("<h1>house</h1>"));
        assertTrue(entry, entry.contains("a building where people live"));
        assertTrue(entry, entry.contains("خانه"));
        assertTrue(entry, entry.contains("house (noun)"));

        // The cursor's last row must be the word just opened, with its language.
        try (Cursor history = main.getContentResolver().query(WordbookHistoryProvider.CONTENT_URI, null, null, null, null)) {
            assertTrue(history.moveToLast());
            assertEquals("house", history.getString(history.getColumnIndex("word")));
            assertEquals("English", history.getString(history.getColumnIndex("wordLanguage")));
        }
        // A second MainActivity now lists "house" first where the first began with "hello": the
        // lookup moved the Browse list to the chosen word.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(browse(again), browse(again).startsWith("house language love"));
    }

    @Test
    public void directionSwitchListsThePersianWords() throws Exception {
        MainActivity main = Device.openMainScreen().get();
        // The switch flips the dictionary direction and the list reloads asynchronously, so browse
        // is retried until the Persian words appear.
        main.findViewById(R.id.switchLanguage).performClick();
        Device.waitFor(() -> browse(main).startsWith("سلام"));

        // loadWord looks up a word directly. In this direction the entry holds the English meaning
        // and the Persian headword with its marker, as "house (noun)" does the other way.
        main.loadWord("کتاب");
        String entry = details(main).getStringExtra("entry");
        assertTrue(entry, entry.contains("book"));
        assertTrue(entry, entry.contains("کتاب (اسم)"));
    }

    /** The search that the action bar's search view starts, delivered to the main screen as the phone does. */
    private static MainActivity searched(ActivityController<MainActivity> controller) {
        // The search view starts an intent aimed at MainActivity itself; newIntent hands it to the
        // same controller's activity, so main handles the search.
        Intent search = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), search.getComponent().getClassName());
        return controller.newIntent(search).get();
    }

    @Test
    public void searchSuggestsLooksUpAndMovesTheBrowseList() throws Exception {
        ActivityController<MainActivity> controller = Device.openMainScreen();
        MainActivity main = controller.get();
        // the window manager shows the screen's window (Robolectric keeps its windows hidden from the views)
        ReflectionHelpers.callInstanceMethod(main.getWindow().getDecorView().getViewRootImpl(), "handleAppVisibility",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        SearchView search = main.findViewById(R.id.searchView);
        Device.waitFor(() -> search.getWindowVisibility() == View.VISIBLE);
        // Expanding the view and setting "Ho" without submitting starts the suggestion query. Its
        // first result is "house", so matching does not depend on case.
        search.setIconified(false);
        search.setQuery("Ho", false);
        Device.waitFor(() -> search.getSuggestionsAdapter().getCursor() != null);
        Cursor suggestions = search.getSuggestionsAdapter().getCursor();
        assertTrue(suggestions.moveToFirst());
        assertEquals("house", suggestions.getString(suggestions.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
        AutoCompleteTextView field = search.findViewById(androidx.appcompat.R.id.search_src_text);
        // Calls the suggestion list's click listener for position 0 directly, as a tap on the
        // first suggestion would, with no dropdown shown.
        field.getOnItemClickListener().onItemClick(null, null, 0, 0);
        searched(controller);
        assertTrue(details(main).getStringExtra("entry").startsWith("<h1>house</h1>"));
        assertTrue(browse(main), browse(main).startsWith("house language love"));

        // Submitting sends the query itself. An unknown word still opens details, with a not-found
        // entry and wordbook_id -1. The default passed to getIntExtra is 0, so the extra must be
        // present.
        search.setQuery("xylophone", true);
        searched(controller);
        Intent details = details(main);
        assertTrue(details.getStringExtra("entry").contains("<font color='red'>xylophone</font> word not found"));
        assertEquals(-1, details.getIntExtra("wordbook_id", 0));
    }

    @Test
    public void turningThePhoneKeepsTheTabsWorking() throws Exception {
        ActivityController<MainActivity> controller = Device.openMainScreen();
        // recreate destroys and rebuilds the activity as turning the phone does; the rest of the
        // test uses only the new instance.
        MainActivity main = controller.recreate().get();
        main.findViewById(app.dictionary.R.id.textToTranslate).requestFocus();
        main.loadWord("book");
        Intent details = details(main);
        // Hands back the details result: languageResultCode with the word and isEnglish must move
        // the pager to page 2, the Translate tab, and fill the field with "book".
        shadowOf(main).receiveResult(details, MainActivity.languageResultCode,
                new Intent().putExtra(MainActivity.wordExtraKey, "book").putExtra("isEnglish", true));
        assertEquals(2, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals("book", ((TextView) main.findViewById(app.dictionary.R.id.textToTranslate)).getText().toString());
    }

    @Test
    public void removeAdsFromTheDrawerIsKeptAtTheNextStart() throws Exception {
        MainActivity main = Device.openMainScreen().get();
        main.findViewById(app.dictionary.R.id.removeAds).performClick();
        Device.waitFor(() -> true);
        // The click alone leaves ads on; only the billing answer below removes them.
        assertFalse(Constant.adsRemoved);
        // the Play Store's answer for a phone whose account already owns the purchase
        BillingClientLifecycle.getInstance(main.getApplication()).onPurchasesUpdated(BillingResult.newBuilder()
                .setResponseCode(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED).build(), null);
        // ITEM_ALREADY_OWNED with a null purchase list is enough to set the flag.
        assertTrue(Constant.adsRemoved);
        TextView title = ShadowDialog.getLatestDialog().findViewById(app.dictionary.R.id.title);
        assertEquals(255, Color.alpha(title.getCurrentTextColor()));
        RecyclerView list = main.findViewById(R.id.viewPager).findViewById(app.dictionary.R.id.recyclerView);
        // The Browse adapter holds exactly 20 items after the purchase.
        assertEquals(20, list.getAdapter().getItemCount());

        // Clearing the in-memory flag and running the application's onCreate again, as the next
        // process start does, must restore the flag from what the purchase stored.
        Constant.adsRemoved = false;
        main.getApplication().onCreate();
        assertTrue(Constant.adsRemoved);
    }

    @Test
    public void favouriteOfTheOtherDirectionSwitchesTheScreen() throws Exception {
        MainActivity main = Device.openMainScreen().get();
        // The favourite is added in the Persian direction; the direction is then switched back to
        // English before the favourite is opened.
        main.findViewById(R.id.switchLanguage).performClick();
        main.loadWord("کتاب");
        WordDetailsTest.follow(main).findViewById(app.dictionary.R.id.addFavorite).performClick();
        main.findViewById(R.id.switchLanguage).performClick();
        Device.waitFor(() -> browse(main).startsWith("hello"));
        // The favourites list is read after this call, which must leave the Persian word in it.
        main.onFragmentsCommunication();

        // The favourites list is the RecyclerView under root_layout, unlike the Browse list found
        // first in the pager.
        RecyclerView favourites = main.findViewById(R.id.viewPager).findViewById(app.dictionary.R.id.root_layout)
                .findViewById(app.dictionary.R.id.recyclerView);
        WordDetailsTest.row(favourites, "کتاب").performClick();
        assertTrue(details(main).getStringExtra("entry").contains("book"));
        // Opening a favourite of the other direction switches the screen back. The switch button
        // must show the very drawable object AdSettings holds for that direction, and the Browse
        // list moves to the word.
        assertSame(AdSettings.sharedInstance().switchBaFlag,
                ((ImageView) main.findViewById(R.id.switchLanguage)).getDrawable());
        Device.waitFor(() -> browse(main).startsWith("کتاب"));
        RecyclerView list = main.findViewById(R.id.viewPager).findViewById(app.dictionary.R.id.recyclerView);
        // The first Browse row, now in the Persian direction, must resolve in that direction and
        // not give a not-found entry.
        list.getChildAt(0).performClick();
        assertFalse(details(main).getStringExtra("entry").contains("not found"));
    }
}
