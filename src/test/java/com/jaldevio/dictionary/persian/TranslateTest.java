/*
 * Robolectric tests of the translate tab, the image chooser and the helper image search.
 * Translations and image lists come from the stub server, which each test starts only around the
 * steps that reach it. The translate helper fills the input field, presses translate and waits for
 * a non-empty result, so several translations can run one after another on one main screen.
 * Further tests cover the tab's view being detached during a request, the red marking of text past
 * the length limit, empty input, images that fail to load, and storing the image chosen for a
 * word.
 */
package com.jaldevio.dictionary.persian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.eltefen.codebhak.activities.ImageGridActivity;
import com.eltefen.codebhak.activities.MainActivity;
import com.eltefen.codebhak.activities.WordDetailsActivity;
import com.eltefen.codebhak.data.mode.LanguageMode;

import java.util.ArrayList;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import app.dictionary.R;
import app.favorites.TranslateFragment;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TranslateTest {

    /**
     * The result is cleared first, so waiting for non-empty text sees this translation and not the
     * one before it.
     */
    private static String translate(MainActivity main, String text) {
        TextView result = main.findViewById(R.id.translatedText);
        result.setText("");
        ((EditText) main.findViewById(R.id.textToTranslate)).setText(text);
        main.findViewById(R.id.translate).performClick();
        Device.waitFor(() -> result.getText().length() > 0);
        return result.getText().toString();
    }

    @Test
    public void translatesBothWaysThroughTheService() throws Exception {
        MainActivity main = Device.openMainScreen().get();
        StubServer server = StubServer.start();
        try {
            assertEquals("خوب کتاب", translate(main, "good book"));
            // The stub answer marks an unknown word with brackets and a question mark, and the
            // test expects that mark as it stands.
            assertEquals("سلام [?xyzzy]", translate(main, "hello xyzzy"));
            // The line break in the input is kept in the answer.
            assertEquals("خوب\nکتاب", translate(main, "good\nbook"));
            // After this click the direction is switched, so the Persian input is translated into
            // English.
            main.findViewById(R.id.changeLayout).performClick();
            assertEquals("water bread", translate(main, "آب نان"));
        } finally {
            server.stop();
        }
        // The copy is checked after the server has stopped, so the button needs only the text
        // already shown.
        main.findViewById(R.id.copy).performClick();
        assertEquals("water bread", main.getSystemService(android.content.ClipboardManager.class).getPrimaryClip()
                .getItemAt(0).getText().toString());
        // English is read in English, whatever the phone's own language
        Locale phone = Locale.getDefault();
        // finally restores the default locale even if the click throws, so later tests keep the
        // phone's locale.
        Locale.setDefault(new Locale("fa"));
        try {
            main.findViewById(R.id.speakTranslatedText).performClick();
        } finally {
            Locale.setDefault(phone);
        }
        ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertEquals("water bread", speech.getLastSpokenText());
        assertEquals(Locale.ENGLISH, speech.getCurrentLanguage());
    }

    @Test
    public void translateTabTakenOffAndBackWhileTranslating() throws Exception {
        MainActivity main = Device.openMainScreen().get();
        TranslateFragment tab = null;
        // The last TranslateFragment among the main screen's fragments is kept.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TranslateFragment) {
                tab = (TranslateFragment) fragment;
            }
        }
        // The engine is captured before the detach so that, after the attach, the test can tell
        // whether a new engine was made.
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        StubServer server = StubServer.start();
        try {
            ((EditText) main.findViewById(R.id.textToTranslate)).setText("book");
            main.findViewById(R.id.translate).performClick();
            Dialog loading = ShadowDialog.getLatestDialog();
            // the tab's view goes while the answer is on its way
            main.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
            // The answer arrives while no view is attached, and the loading dialog must still
            // close.
            Device.waitFor(() -> !loading.isShowing());
        } finally {
            server.stop();
        }
        main.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        // the new view speaks with the tab's one engine
        assertSame(engine, ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Reattaching must reuse the engine that was captured earlier, and that engine must not
        // have been shut down.
        assertFalse(shadowOf(engine).isShutdown());
    }

    @Test
    public void textPastTheLimitIsKeptAndShownInRed() throws Exception {
        MainActivity main = Device.openMainScreen().get();
        // The text is 100 times 5 characters, 500 in all, and the field keeps all of them.
        String text = "book ".repeat(100);
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof TranslateFragment) {
                ((TranslateFragment) tab).translateText(new Intent().putExtra("result", text)
                        .putExtra("language", LanguageMode.MODE_MAIN_TO_ANOTHER));
            }
        }
        Spanned field = ((EditText) main.findViewById(R.id.textToTranslate)).getText();
        assertEquals(text, field.toString());
        // The red span starts at character 450, so the last 50 characters of the 500 are the part
        // past the limit.
        ForegroundColorSpan tail = field.getSpans(450, 500, ForegroundColorSpan.class)[0];
        assertEquals(0xFFE50000, tail.getForegroundColor());
        assertEquals(450, field.getSpanStart(tail));
    }

    @Test
    public void emptyInputSendsNothing() throws Exception {
        MainActivity main = Device.openMainScreen().get();
        // No server is running, so any request from this click could not be answered.
        main.findViewById(R.id.translate).performClick();
        Device.waitFor(() -> true);
        assertEquals("", ((TextView) main.findViewById(R.id.translatedText)).getText().toString());
        // the button is ready again: a text now goes through
        StubServer server = StubServer.start();
        try {
            assertEquals("کتاب", translate(main, "book"));
        } finally {
            server.stop();
        }
    }

    /** Images that fail one after the other leave the grid before the rows are laid out again: the good one stays. */
    @Test
    public void imagesThatFailLeaveTheGoodOne() throws Exception {
        Device.phone(android.net.ConnectivityManager.TYPE_WIFI);
        StubServer server = StubServer.start();
        // a server that never answers: its image fails later, when the phone gives up waiting
        try (java.net.ServerSocket silent = new java.net.ServerSocket(0)) {
            ArrayList<String> urls = new ArrayList<>(java.util.List.of("https://images.example/images/none-1.png",
                    "http://localhost:" + silent.getLocalPort() + "/none-2.png", "https://images.example/images/house-1.png"));
            // Word id 7 becomes the preference key "7" when an image is chosen.
            ImageGridActivity chooser = Robolectric.buildActivity(ImageGridActivity.class,
                    new Intent().putExtra("urls", urls).putExtra("wordId", 7)).setup().get();
            RecyclerView images = chooser.findViewById(R.id.recyclerView);
            // Laying out the list at 480 by 800 creates its row views before any image has failed.
            images.measure(0, 0);
            images.layout(0, 0, 480, 800);
            // The grid goes from three images to two when the first image fails, then to one when
            // the slow one times out.
            Device.waitFor(() -> images.getAdapter().getItemCount() == 2);
            Device.waitFor(() -> images.getAdapter().getItemCount() == 1);
            // A new layout is forced so that child 0 is the row of the image that is left.
            images.requestLayout();
            images.measure(0, 0);
            images.layout(0, 0, 480, 800);
            images.getChildAt(0).performClick();
        } finally {
            server.stop();
        }
        assertEquals("https://images.example/images/house-1.png", Device.context().getSharedPreferences(
                ImageGridActivity.imageKey, Context.MODE_PRIVATE).getString("7", ""));
    }

    @Test
    public void helperImageSearchAndChoice() throws Exception {
        MainActivity main = Device.openMainScreen().get();
        StubServer server = StubServer.start();
        try {
            WordDetailsActivity apple = WordDetailsTest.open(main, "apple");
            // The condition clicks the button on each check until the details screen has started
            // an activity, because the first clicks may come before the search has results.
            Device.waitFor(() -> apple.findViewById(R.id.helperImageView).performClick()
                    && shadowOf(apple).peekNextStartedActivity() != null);
            // For "apple" the stub offers one image.
            assertEquals(1, ((ArrayList<?>) shadowOf(apple).getNextStartedActivity().getSerializableExtra("urls")).size());

            WordDetailsActivity details = WordDetailsTest.open(main, "house");
            Device.waitFor(() -> details.findViewById(R.id.helperImageView).performClick()
                    && shadowOf(details).peekNextStartedActivity() != null);
            Intent grid = shadowOf(details).getNextStartedActivity();
            @SuppressWarnings("unchecked")
            ArrayList<String> urls = (ArrayList<String>) grid.getSerializableExtra("urls");
            assertEquals("[https://images.example/images/house-1.png, https://images.example/images/house-2.png]",
                    urls.toString());

            ImageGridActivity chooser = Robolectric.buildActivity(ImageGridActivity.class, grid).setup().get();
            RecyclerView images = chooser.findViewById(R.id.recyclerView);
            images.measure(0, 0);
            images.layout(0, 0, 480, 800);
            // Child 1 is the second row, house-2. Clicking it closes the chooser and stores its
            // URL under the word's id.
            images.getChildAt(1).performClick();
            assertTrue(chooser.isFinishing());
            // If the intent had no wordId, 0 would be used and the preference would be looked up
            // under "0".
            int houseId = grid.getIntExtra("wordId", 0);
            assertEquals("https://images.example/images/house-2.png", main.getSharedPreferences(
                    ImageGridActivity.imageKey, Context.MODE_PRIVATE).getString(String.valueOf(houseId), ""));
        } finally {
            server.stop();
        }
    }
}
