/*
 * Drives the app's input-method service with no real window. BoundKeyboard replaces the focused
 * field the system would hand over with a static InputConnection and EditorInfo, which each test
 * sets before building the service. The first test types through a wrapper into a plain EditText
 * and cycles the layouts. The second loads the layout XML alone to check widths and codes. The
 * third types into the main screen's translate field and presses done while the stub server
 * answers.
 */
package com.jaldevio.dictionary.persian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.inputmethodservice.Keyboard;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;
import android.widget.TextView;

import com.eltefen.codebhak.activities.MainActivity;
import com.eltefen.codebhak.keyboard.DictionaryKeyboard;
import com.eltefen.codebhak.keyboard.MyKeyboardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.dictionary.R;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class KeyboardTest {

    /** The keyboard bound to a text field, as the system binds it to the focused field. */
    public static class BoundKeyboard extends DictionaryKeyboard {
        /**
         * Static because the service instance comes from Robolectric.buildService, so a test
         * assigns the field before building it.
         */
        static InputConnection field;
        static EditorInfo editor;

        @Override
        public InputConnection getCurrentInputConnection() {
            return field;
        }

        @Override
        public EditorInfo getCurrentInputEditorInfo() {
            return editor;
        }
    }

    @Test
    public void persianKeysSpaceAndDeleteReachTheField() {
        EditText text = new EditText(Device.context());
        EditorInfo editor = new EditorInfo();
        editor.inputType = InputType.TYPE_CLASS_TEXT;
        // The system hands the key events of the keyboard to the focused field; Robolectric's window does not.
        BoundKeyboard.field = new InputConnectionWrapper(text.onCreateInputConnection(editor), true) {
            @Override
            public boolean sendKeyEvent(KeyEvent event) {
                // Only ACTION_DOWN reaches onKeyDown; an up is reported as handled, so a down/up
                // pair types or deletes once, not twice.
                return event.getAction() == KeyEvent.ACTION_DOWN ? text.onKeyDown(event.getKeyCode(), event) : true;
            }
        };

        // create() runs onCreate. onInitializeInterface and onStartInput then follow in the order
        // the system uses, so the input view is built for the text field's layout.
        BoundKeyboard keyboard = Robolectric.buildService(BoundKeyboard.class).create().get();
        keyboard.onInitializeInterface();
        keyboard.onStartInput(editor, false);
        MyKeyboardView view = (MyKeyboardView) keyboard.onCreateInputView();
        Keyboard persian = view.getKeyboard();
        // A TYPE_CLASS_TEXT field gets the Persian layout; its first key is checked by code, not
        // by label.
        assertEquals('ض', persian.getKeys().get(0).codes[0]);

        // Ten codes ending in a doubled 'ب'; the delete that follows removes only the last one,
        // leaving the nine characters of "سلام کتاب", space included.
        for (int code : new int[]{'س', 'ل', 'ا', 'م', ' ', 'ک', 'ت', 'ا', 'ب', 'ب'}) {
            keyboard.onKey(code, null);
        }
        keyboard.onKey(Keyboard.KEYCODE_DELETE, null);
        assertEquals("سلام کتاب", text.getText().toString());
        // a key that sends text leaves the cursor after it
        keyboard.onText("!?");
        keyboard.onKey('ن', null);
        assertEquals("سلام کتاب!?ن", text.getText().toString());

        // Each press of the -2 key moves one step through Persian, qwerty, numbers and back.
        // assertSame shows the view returns to the very Keyboard object it started with, not a
        // reloaded copy.
        keyboard.onKey(-2, null);
        Keyboard qwerty = view.getKeyboard();
        assertEquals('q', qwerty.getKeys().get(0).codes[0]);
        keyboard.onKey(-2, null);
        assertEquals('1', view.getKeyboard().getKeys().get(0).codes[0]);
        keyboard.onKey(-2, null);
        assertSame(persian, view.getKeyboard());

        // a number field next: the keyboard shown takes the number layout, a text field the Persian one again
        EditorInfo number = new EditorInfo();
        number.inputType = InputType.TYPE_CLASS_NUMBER;
        // The view made earlier is updated in place by onStartInput; onCreateInputView is not
        // called again.
        keyboard.onStartInput(number, false);
        assertEquals('1', view.getKeyboard().getKeys().get(0).codes[0]);
        keyboard.onStartInput(editor, false);
        assertSame(persian, view.getKeyboard());
    }

    @Test
    public void persianLayoutFitsAndTypesEveryLetterAndZwnj() {
        // Loaded straight from the resource, without the service, at Robolectric's default display
        // width.
        Keyboard persian = new Keyboard(Device.context(), R.xml.keyboard_fa);
        StringBuilder letters = new StringBuilder();
        Keyboard.Key zwnj = null;
        for (Keyboard.Key key : persian.getKeys()) {
            // A key whose right edge equals the display width still counts as on screen.
            assertTrue(key.label + " is off the screen",
                    key.x + key.width <= Device.context().getResources().getDisplayMetrics().widthPixels);
            // Only each key's first code is collected, so a letter reachable only as a second code
            // or from a popup counts as missing.
            letters.append((char) key.codes[0]);
            // Keeps the last key with the ZWNJ/ZWJ popup; if there is none, zwnj stays null and
            // loading its popup below throws.
            zwnj = key.popupResId == R.xml.popup_zwnj_zwj ? key : zwnj;
            if (key.codes[0] == -2) {
                assertEquals("ABC", key.label.toString());
            }
        }
        // The thirty-two Persian letters, each needing a key whose first code is that letter.
        for (char letter : "ابپتثجچحخدذرزژسشصضطظعغفقکگلمنوهی".toCharArray()) {
            assertTrue(letter + " has no key", letters.indexOf(String.valueOf(letter)) >= 0);
        }
        Keyboard popup = new Keyboard(Device.context(), zwnj.popupResId);
        // The popup's first key must send U+200C, the zero-width non-joiner.
        assertEquals('\u200c', popup.getKeys().get(0).codes[0]);
        // On the default layout, the -2 key must carry the Persian label instead of "ABC".
        for (Keyboard.Key key : new Keyboard(Device.context(), R.xml.keyboard_def).getKeys()) {
            if (key.codes[0] == -2) {
                assertEquals("ب ک د", key.label.toString());
            }
        }
    }

    @Test
    public void doneTranslatesTheTranslateField() throws Exception {
        // openMainScreen stops its stub server once the dictionary is installed, so a new server
        // is started below just around the lookup.
        MainActivity main = Device.openMainScreen().get();
        EditText field = main.findViewById(R.id.textToTranslate);
        BoundKeyboard.editor = new EditorInfo();
        // The field's own connection is used, so keys go straight into the translate EditText
        // without the key-event wrapper of the first test.
        BoundKeyboard.field = field.onCreateInputConnection(BoundKeyboard.editor);
        BoundKeyboard keyboard = Robolectric.buildService(BoundKeyboard.class).create().get();
        keyboard.onInitializeInterface();
        keyboard.onStartInput(BoundKeyboard.editor, false);
        for (int code : new int[]{'b', 'o', 'o', 'k'}) {
            keyboard.onKey(code, null);
        }
        TextView result = main.findViewById(R.id.translatedText);
        StubServer server = StubServer.start();
        try {
            // Done starts the translation of "book"; it arrives asynchronously, so the main looper
            // runs until the result view has text, within waitFor's 30-second limit.
            keyboard.onKey(Keyboard.KEYCODE_DONE, null);
            Device.waitFor(() -> result.getText().length() > 0);
        } finally {
            server.stop();
        }
        assertEquals("کتاب", result.getText().toString());
    }
}
