package com.jaldevio.dictionary.persian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.eltefen.codebhak.activities.MainActivity;
import com.eltefen.codebhak.activities.WordDetailsActivity;
import com.eltefen.codebhak.data.AppConstants;
import com.eltefen.codebhak.data.history.WordbookHistoryProvider;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import ads.interstitial.AdSettings;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /** The words that the Browse tab lists, in order. */
    private static String browse(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.viewPager).findViewById(app.dictionary.R.id.recyclerView);
        Device.waitFor(() -> list.getAdapter() != null);
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        StringBuilder words = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(app.dictionary.R.id.nameTextView);
            if (name != null) {
                words.append(name.getText()).append(' ');
            }
        }
        return words.toString().trim();
    }

    /** The entry that the main screen opens for the looked-up word. */
    private static Intent details(MainActivity main) {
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
        assertTrue(browse(main), browse(main).startsWith("hello house language"));

        RecyclerView list = main.findViewById(R.id.viewPager).findViewById(app.dictionary.R.id.recyclerView);
        list.getChildAt(1).performClick();
        String entry = details(main).getStringExtra("entry");
        assertTrue(entry, entry.startsWith("<h1>house</h1>"));
        assertTrue(entry, entry.contains("a building where people live"));
        assertTrue(entry, entry.contains("خانه"));
        assertTrue(entry, entry.contains("house (noun)"));

        try (Cursor history = main.getContentResolver().query(WordbookHistoryProvider.CONTENT_URI, null, null, null, null)) {
            assertTrue(history.moveToLast());
            assertEquals("house", history.getString(history.getColumnIndex("word")));
            assertEquals("English", history.getString(history.getColumnIndex("wordLanguage")));
        }
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(browse(again), browse(again).startsWith("house language love"));
    }

    @Test
    public void directionSwitchListsThePersianWords() throws Exception {
        MainActivity main = Device.openMainScreen().get();
        main.findViewById(R.id.switchLanguage).performClick();
        Device.waitFor(() -> browse(main).startsWith("سلام"));

        main.loadWord("کتاب");
        String entry = details(main).getStringExtra("entry");
        assertTrue(entry, entry.contains("book"));
        assertTrue(entry, entry.contains("کتاب (اسم)"));
    }

    @Test
    public void unknownWordIsNotFoundAndSuggestionsFollowTheTypedText() throws Exception {
        MainActivity main = Device.openMainScreen().get();
        try (Cursor suggestions = main.getContentResolver().query(
                com.eltefen.codebhak.data.phrase.PhraseProvider.searchSuggestUri, null, " ?", new String[]{"Ho"}, null)) {
            assertTrue(suggestions.moveToFirst());
            assertEquals("house", suggestions.getString(suggestions.getColumnIndex(android.app.SearchManager.SUGGEST_COLUMN_TEXT_1)));
        }

        main.loadWord("xylophone");
        Intent details = details(main);
        assertTrue(details.getStringExtra("entry").contains("xylophone word not found"));
        assertEquals(-1, details.getIntExtra("wordbook_id", 0));
    }
}
