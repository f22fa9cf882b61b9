package com.jaldevio.dictionary.persian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.dictionary.R;
import app.favorites.TranslateFragment;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TranslateTest {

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
            assertEquals("سلام [?xyzzy]", translate(main, "hello xyzzy"));
            assertEquals("خوب\nکتاب", translate(main, "good\nbook"));
            main.findViewById(R.id.changeLayout).performClick();
            assertEquals("water bread", translate(main, "آب نان"));
        } finally {
            server.stop();
        }
        main.findViewById(R.id.copy).performClick();
        assertEquals("water bread", main.getSystemService(android.content.ClipboardManager.class).getPrimaryClip()
                .getItemAt(0).getText().toString());
        main.findViewById(R.id.speakTranslatedText).performClick();
        assertEquals("water bread", shadowOf(org.robolectric.shadows.ShadowTextToSpeech.getLastTextToSpeechInstance())
                .getLastSpokenText());
    }

    @Test
    public void textPastTheLimitIsKeptAndShownInRed() throws Exception {
        MainActivity main = Device.openMainScreen().get();
        String text = "book ".repeat(100);
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof TranslateFragment) {
                ((TranslateFragment) tab).translateText(new Intent().putExtra("result", text)
                        .putExtra("language", LanguageMode.MODE_MAIN_TO_ANOTHER));
            }
        }
        Spanned field = ((EditText) main.findViewById(R.id.textToTranslate)).getText();
        assertEquals(text, field.toString());
        ForegroundColorSpan tail = field.getSpans(450, 500, ForegroundColorSpan.class)[0];
        assertEquals(0xFFE50000, tail.getForegroundColor());
        assertEquals(450, field.getSpanStart(tail));
    }

    @Test
    public void emptyInputSendsNothing() throws Exception {
        MainActivity main = Device.openMainScreen().get();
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

    @Test
    public void helperImageSearchAndChoice() throws Exception {
        MainActivity main = Device.openMainScreen().get();
        StubServer server = StubServer.start();
        try {
            WordDetailsActivity apple = WordDetailsTest.open(main, "apple");
            Device.waitFor(() -> apple.findViewById(R.id.helperImageView).performClick()
                    && shadowOf(apple).peekNextStartedActivity() != null);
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
            images.getChildAt(1).performClick();
            assertTrue(chooser.isFinishing());
            int houseId = grid.getIntExtra("wordId", 0);
            assertEquals("https://images.example/images/house-2.png", main.getSharedPreferences(
                    ImageGridActivity.imageKey, Context.MODE_PRIVATE).getString(String.valueOf(houseId), ""));
        } finally {
            server.stop();
        }
    }
}
