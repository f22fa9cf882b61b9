package com.jaldevio.dictionary.persian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.inputmethodservice.Keyboard;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

import com.eltefen.codebhak.keyboard.DictionaryKeyboard;
import com.eltefen.codebhak.keyboard.MyKeyboardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyboardTest {

    /** The keyboard bound to a text field, as the system binds it to the focused field. */
    public static class BoundKeyboard extends DictionaryKeyboard {
        static InputConnection field;

        @Override
        public InputConnection getCurrentInputConnection() {
            return field;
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
                return event.getAction() == KeyEvent.ACTION_DOWN ? text.onKeyDown(event.getKeyCode(), event) : true;
            }
        };

        BoundKeyboard keyboard = Robolectric.buildService(BoundKeyboard.class).create().get();
        keyboard.onInitializeInterface();
        keyboard.onStartInput(editor, false);
        MyKeyboardView view = (MyKeyboardView) keyboard.onCreateInputView();
        Keyboard persian = view.getKeyboard();
        assertEquals('ض', persian.getKeys().get(0).codes[0]);

        for (int code : new int[]{'س', 'ل', 'ا', 'م', ' ', 'ک', 'ت', 'ا', 'ب', 'ب'}) {
            keyboard.onKey(code, null);
        }
        keyboard.onKey(Keyboard.KEYCODE_DELETE, null);
        assertEquals("سلام کتاب", text.getText().toString());

        keyboard.onKey(-2, null);
        Keyboard qwerty = view.getKeyboard();
        assertEquals('q', qwerty.getKeys().get(0).codes[0]);
        keyboard.onKey(-2, null);
        assertEquals('1', view.getKeyboard().getKeys().get(0).codes[0]);
        keyboard.onKey(-2, null);
        assertSame(persian, view.getKeyboard());
    }
}
