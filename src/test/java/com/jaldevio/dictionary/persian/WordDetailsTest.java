/*
 * Robolectric tests of the word details screen and the favourites list on the main screen. open
 * looks a word up on the main screen and follow builds the WordDetailsActivity that the lookup
 * started. Favourites are counted straight from the provider's rows. row lays the list out tall
 * enough to find a word's row among its children. laidOut and touch let tests send finger touches
 * at character offsets of the entry. Further tests cover speech, text size, ad blocking in the
 * browser, selection menus and drags, and voice search.
 */
package com.jaldevio.dictionary.persian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.text.Selection;
import android.text.Layout;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eltefen.codebhak.activities.BrowserActivity;
import com.eltefen.codebhak.activities.MainActivity;
import com.eltefen.codebhak.activities.WordDetailsActivity;
import com.eltefen.codebhak.data.favorite.WordbookFavoritesProvider;
import com.eltefen.codebhak.data.mode.ImageNames;
import com.eltefen.codebhak.wordbook.WordbookDetailFragment;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import app.adblock.AdBlockWebViewClient;
import app.adblock.AdHostFilter;
import app.constants.Constant;
import app.dictionary.R;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WordDetailsTest {

    /** Looks the word up on the main screen and opens the entry that it starts. */
    static WordDetailsActivity open(MainActivity main, String word) {
        // The lookup only starts the details activity. follow turns that intent into a running
        // screen.
        main.loadWord(word);
        return follow(main);
    }

    /** Opens the word details that the main screen has just started. */
    static WordDetailsActivity follow(MainActivity main) {
        // peek leaves the intent queued, so the get on the next line reads the same intent.
        Device.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent details = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(WordDetailsActivity.class, details).setup().get();
    }

    private static String entry(Activity details) {
        return ((TextView) details.findViewById(R.id.item_detail)).getText().toString();
    }

    /**
     * Returns the first shown row whose name equals the word exactly, or null. A height of 4000
     * lets every row of a short list become a child.
     */
    static View row(RecyclerView list, String word) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.nameTextView);
            if (name != null && name.getText().toString().equals(word) && name.isShown()) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static int favoriteCount(Activity activity) {
        // try-with-resources closes the cursor once it has been counted.
        try (Cursor rows = activity.getContentResolver().query(WordbookFavoritesProvider.CONTENT_URI, null, null, null, null)) {
            return rows.getCount();
        }
    }

    @Test
    public void entrySpeaksAndTakesTheTextSize() throws Exception {
        MainActivity main = Device.openMainScreen().get();
        // The size is stored before the entry opens, so the details screen reads "Large" when it
        // starts.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putString("pref_textSize", "Large").apply();
        WordDetailsActivity details = open(main, "book");
        assertTrue(entry(details), entry(details).contains("a written work printed on pages"));
        TextView text = details.findViewById(R.id.item_detail);
        // The text size must be within 0.1 of the large dimension.
        assertEquals(main.getResources().getDimension(R.dimen.large), text.getTextSize(), 0.1);

        details.findViewById(R.id.voiceImage).performClick();
        assertEquals("book", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
    }

    @Test
    public void newEntriesReachAnEntryPaneThatStartedEmpty() throws Exception {
        WordDetailsActivity details = open(Device.openMainScreen().get(), "book");
        // The pane starts with no arguments, and each setNewArguments call must replace its text.
        WordbookDetailFragment pane = new WordbookDetailFragment();
        details.getSupportFragmentManager().beginTransaction().replace(R.id.item_detail_container, pane).commitNow();
        for (String word : new String[]{"bread", "tree"}) {
            Bundle entry = new Bundle();
            entry.putString("entry", "<h1>" + word + "</h1>");
            pane.setNewArguments(entry);
            // The h1 markup is not in the shown text, and trim drops the space around the word.
            assertEquals(word, entry(details).trim());
        }
    }

    @Test
    public void favouriteOfAnEntryOpenedWithoutItsListIsRemovedToo() throws Exception {
        MainActivity main = Device.openMainScreen().get();
        main.loadWord("book");
        Device.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent book = shadowOf(main).getNextStartedActivity();
        // the phone brings the entry back in a new process, where no list was opened
        ImageNames.navigationMode = null;
        WordDetailsActivity details = Robolectric.buildActivity(WordDetailsActivity.class, book).setup().get();
        details.findViewById(R.id.addFavorite).performClick();
        assertEquals(1, favoriteCount(details));
        details.findViewById(R.id.removeFavorite).performClick();
        assertEquals(0, favoriteCount(details));
    }

    @Test
    public void favouriteOnListedFilteredOpenedAndDeleted() throws Exception {
        MainActivity main = Device.openMainScreen().get();
        for (String word : new String[]{"book", "bread"}) {
            WordDetailsActivity details = open(main, word);
            details.findViewById(R.id.addFavorite).performClick();
            assertEquals(View.VISIBLE, details.findViewById(R.id.removeFavorite).getVisibility());
        }
        // The two words added above give two rows in the provider.
        assertEquals(2, favoriteCount(main));
        // After this call the main screen lists the two favourites.
        main.onFragmentsCommunication();
        RecyclerView list = main.findViewById(com.jaldevio.dictionary.persian.R.id.viewPager)
                .findViewById(R.id.root_layout).findViewById(R.id.recyclerView);
        assertNotNull(row(list, "book"));
        assertNotNull(row(list, "bread"));

        TextView search = main.findViewById(R.id.searchEditText);
        search.setText("boo");
        assertNotNull(row(list, "book"));
        // With "boo" typed in the search field, book is listed and bread is hidden.
        assertNull(row(list, "bread"));
        search.setText("");

        row(list, "bread").performLongClick();
        // Confirming the long-press dialog deletes bread from the provider and from the list.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals(1, favoriteCount(main));
        assertNull(row(list, "bread"));

        row(list, "book").performClick();
        // Tapping the row opens details for a word that is already a favourite, so removing it
        // there empties the provider.
        WordDetailsActivity book = follow(main);
        assertTrue(entry(book), entry(book).contains("a written work"));
        book.findViewById(R.id.removeFavorite).performClick();
        assertEquals(0, favoriteCount(main));
    }

    @Test
    public void lastFavouriteIsListedAfterItsLetter() throws Exception {
        MainActivity main = Device.openMainScreen().get();
        for (String word : new String[]{"apple", "bread", "car", "city", "day", "eat"}) {
            open(main, word).findViewById(R.id.addFavorite).performClick();
        }
        main.onFragmentsCommunication();
        RecyclerView list = main.findViewById(com.jaldevio.dictionary.persian.R.id.viewPager)
                .findViewById(R.id.root_layout).findViewById(R.id.recyclerView);
        // "eat" is the last of the six favourites, and it must still have a shown row after its
        // letter.
        assertNotNull(row(list, "eat"));
    }

    @Test
    public void capitalisedFavouriteIsListedUnderItsLetter() throws Exception {
        MainActivity main = Device.openMainScreen().get();
        for (String word : new String[]{"bread", "Apple"}) {
            android.content.ContentValues row = new android.content.ContentValues();
            row.put("wordbookID", word.length());
            row.put("word", word);
            row.put("wordLanguage", "");
            main.getContentResolver().insert(WordbookFavoritesProvider.CONTENT_URI, row);
        }
        main.onFragmentsCommunication();
        RecyclerView list = main.findViewById(com.jaldevio.dictionary.persian.R.id.viewPager)
                .findViewById(R.id.root_layout).findViewById(R.id.recyclerView);
        ArrayList<String> titles = new ArrayList<>();
        for (app.model.ListItem item : ((app.adapters.PhraseAdapter) list.getAdapter()).getPhrases()) {
            titles.add(item.title);
        }
        // The titles show letter rows in lower case before each group, with "Apple" under "a"
        // ahead of "b".
        assertEquals("[a, Apple, b, bread]", titles.toString());
    }

    @Test
    public void favouritesVoiceSearchFilters() throws Exception {
        MainActivity main = Device.openMainScreen().get();
        open(main, "water").findViewById(R.id.addFavorite).performClick();
        main.onFragmentsCommunication();
        main.findViewById(R.id.voiceImage).performClick();
        // The voice button must start a speech recognition request.
        Intent voice = shadowOf(main).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, voice.getAction());
        ArrayList<String> heard = new ArrayList<>();
        heard.add("wat");
        // The heard text "wat" is passed back as the activity result and must fill the search
        // field.
        shadowOf(main).receiveResult(voice, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
        assertEquals("wat", ((TextView) main.findViewById(R.id.searchEditText)).getText().toString());
    }

    @Test
    public void wikipediaOpensTheStubPageInTheBrowserThatBlocksAdHosts() throws Exception {
        MainActivity main = Device.openMainScreen().get();
        WordDetailsActivity details = open(main, "house");
        Intent page;
        StubServer server = StubServer.start();
        try {
            details.findViewById(R.id.wikipedia).performClick();
            Device.waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
            page = shadowOf(details).getNextStartedActivity();
        } finally {
            server.stop();
        }
        assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
        // The link is built from the word "house" with a capital first letter.
        assertEquals("https://en.wikipedia.org/wiki/House", page.getStringExtra("url"));

        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, page).setup().get();
        WebView web = browser.findViewById(R.id.webView);
        assertEquals("https://en.wikipedia.org/wiki/House", shadowOf(web).getLastLoadedUrl());
        assertEquals("Wikipedia", ((TextView) browser.findViewById(R.id.titleTextView)).getText().toString());
        // Waits until the filter reports a known ad URL as an ad, so the checks below run with a
        // filter that is ready.
        Device.waitFor(() -> AdHostFilter.isAd("https://pagead2.googlesyndication.com/pagead/show_ads.js"));
        AdBlockWebViewClient client = (AdBlockWebViewClient) shadowOf(web).getWebViewClient();
        // A request to an ad host gets a non-null replacement response, while the article itself
        // gets null and loads normally.
        assertNotNull(client.shouldInterceptRequest(web, "https://ad.doubleclick.net/banner.js"));
        assertNull(client.shouldInterceptRequest(web, "https://en.wikipedia.org/wiki/House"));
    }

    @Test
    public void selectedWordGoesBackToTranslate() throws Exception {
        MainActivity main = Device.openMainScreen().get();
        WordDetailsActivity details = open(main, "book");
        TextView text = details.findViewById(R.id.item_detail);
        // Characters 0 to 4 of the entry are "book".
        Selection.setSelection((Spannable) text.getText(), 0, 4);
        ActionMode.Callback callback = text.getCustomSelectionActionModeCallback();
        ActionMode mode = text.startActionMode(callback, ActionMode.TYPE_FLOATING);
        assertTrue(mode.getMenu().findItem(R.id.translate).isVisible());
        assertFalse(mode.getMenu().findItem(R.id.english).isVisible());
        // The translate item returns false, finishes the details screen and hands the selected
        // word back to the main screen.
        assertFalse(callback.onActionItemClicked(mode, mode.getMenu().findItem(R.id.translate)));
        assertTrue(details.isFinishing());
        assertEquals(MainActivity.languageResultCode, shadowOf(details).getResultCode());
        assertEquals("book", shadowOf(details).getResultIntent().getStringExtra(MainActivity.wordExtraKey));
    }

    /** The entry's text, laid out as the phone's screen shows it. */
    private static TextView laidOut(Activity details) {
        // Without a measure and layout the view has no Layout, and touch needs one for its
        // coordinates.
        TextView text = details.findViewById(R.id.item_detail);
        text.measure(0, 0);
        text.layout(0, 0, 480, 800);
        return text;
    }

    /** A touch of the finger at the character of the entry. */
    private static MotionEvent touch(TextView text, int action, int character) {
        Layout layout = text.getLayout();
        int line = layout.getLineForOffset(character);
        // x is the character's column times the width of one character, plus the left padding and
        // 1. For column 3 with a width of 10 and a padding of 8, x is 39. The extra 1 and 2 pixels
        // put the touch inside the character's cell instead of on its edge.
        return MotionEvent.obtain(0, SystemClock.uptimeMillis(), action,
                (character - layout.getLineStart(line)) * MonospaceLayout.CHARACTER + text.getTotalPaddingLeft() + 1,
                layout.getLineTop(line) + text.getTotalPaddingTop() + 2, 0);
    }

    /** Whether a text view of the window shows the text. */
    private static boolean shows(View view, String text) {
        // The first matching TextView found decides the answer by its own isShown, and the search
        // goes no further.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void dragAfterALongPressWidensTheSelection() throws Exception {
        MainActivity main = Device.openMainScreen().get();
        WordDetailsActivity details = open(main, "book");
        TextView text = laidOut(details);
        int written = entry(details).indexOf("written");
        text.dispatchTouchEvent(touch(text, MotionEvent.ACTION_DOWN, written));
        // Idling for 100 ms past the long-press timeout makes the held touch count as a long
        // press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        // After the long press, a shown view in the window holds the text "writt".
        assertTrue(shows(details.getWindow().getDecorView(), "writt"));

        text.dispatchTouchEvent(touch(text, MotionEvent.ACTION_MOVE, written + "written".length()));
        Spannable spans = (Spannable) text.getText();
        // The first background span is taken as the selection, and after the drag it covers
        // "written".
        BackgroundColorSpan selection = spans.getSpans(0, spans.length(), BackgroundColorSpan.class)[0];
        assertEquals("written", spans.subSequence(spans.getSpanStart(selection), spans.getSpanEnd(selection)).toString());
        assertTrue(shows(details.getWindow().getDecorView(), "written"));
    }

    @Test
    public void returningToTheDetailsWithAdsRemovedHidesTheBanner() throws Exception {
        MainActivity main = Device.openMainScreen().get();
        WordDetailsActivity details = open(main, "book");
        details.findViewById(R.id.settings).performClick();
        Intent settings = shadowOf(details).getNextStartedActivity();
        // The flag is set before the settings result arrives, so returning to the details screen
        // reads it as true.
        Constant.adsRemoved = true;
        shadowOf(details).receiveResult(settings, Activity.RESULT_OK, new Intent());
        assertEquals(View.GONE, details.findViewById(R.id.admobView).getVisibility());
    }

    @Test
    public void longPressSelectsWordsToCopyAndShare() throws Exception {
        MainActivity main = Device.openMainScreen().get();
        WordDetailsActivity details = open(main, "book");
        TextView text = laidOut(details);
        assertTrue(text.performLongClick());
        // A long press hides the parent of the details view.
        assertEquals(View.GONE, ((View) details.findViewById(R.id.details).getParent()).getVisibility());

        // The context menu is inflated into a test menu so that its items can be passed straight
        // to the selection callback.
        android.view.Menu menu = new org.robolectric.fakes.RoboMenu(details);
        details.getMenuInflater().inflate(R.menu.context_menu, menu);
        ActionMode.Callback selection = com.eltefen.codebhak.selector.TextSelectionCallback.init(
                (com.eltefen.codebhak.selector.LangTextViewSelectable) text, details, 0, 12);
        ActionMode mode = text.startActionMode(selection, ActionMode.TYPE_FLOATING);
        selection.onActionItemClicked(mode, menu.findItem(R.id.cab_add));
        android.content.ClipboardManager clipboard = details.getSystemService(android.content.ClipboardManager.class);
        assertEquals("book", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        selection.onActionItemClicked(mode, menu.findItem(R.id.cab_share));
        // Share starts a chooser, and the ACTION_SEND intent travels inside it as EXTRA_INTENT.
        Intent share = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("book"));

        selection.onActionItemClicked(mode, menu.findItem(R.id.cab_search));
        // Search puts the selected word into the result intent under the main screen's word key.
        assertEquals("book", shadowOf(details).getResultIntent().getStringExtra(MainActivity.wordExtraKey));
    }
}
