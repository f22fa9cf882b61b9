/*
 * Implements a soft keyboard service whose native-script layout is chosen from the host app's
 * package name. onInitializeInterface builds the keyboards from that choice: a default one, the
 * native layout, an English qwerty one and, only when the package names one, a shifted native
 * layout. onStartInput then picks between default and native by the editor's input class. Key code
 * -2 cycles the shown keyboard and -7 opens the system input method picker. Shift either swaps the
 * native layout for its shifted variant or sets a keyboard's shifted flag, and it follows the
 * editor's caps mode after input changes.
 */
package com.eltefen.codebhak.keyboard;

import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import app.dictionary.LayoutIds;
import app.dictionary.UiResourceIds;

public class DictionaryKeyboard extends InputMethodService implements
        MyKeyboardView.KeyActionListener {

    private MyKeyboardView keyboardView;
    /**
     * Time in milliseconds of the last shift tap, or 0 after a second tap within 800 ms.
     */
    private long lastShiftTapTime;
    /**
     * Shift state kept by this service; flipped by toggleCapsLock and set from the editor's caps
     * mode in updateShiftFromInput.
     */
    private boolean shiftOn;
    private Keyboard qwertyKeyboard;
    private Keyboard layoutKeyboard;
    private Keyboard shiftedKeyboard;
    private Keyboard defaultKeyboard;
    /**
     * Keyboard given to the view in onCreateInputView; onStartInput sets it by input class.
     */
    private Keyboard currentKeyboard;
    /**
     * Toggle key with code -2 and the package's label; it is set on the view only while the
     * default keyboard is shown.
     */
    private MyKeyboardView.SpecKey specKey;
    /**
     * Resource id of the shifted native layout; 0 means the package has none, and then
     * shiftedKeyboard stays null.
     */
    private int shiftedLayoutId;
    /**
     * Replaced on every onStartInput; handleBackspace trims it while it holds text.
     */
    private StringBuilder composingText = new StringBuilder();

    /**
     * When shift is on and the package has a shifted layout, the view shows shiftedKeyboard;
     * otherwise it shows layoutKeyboard. Then the shifted flag is set on the layout or qwerty
     * keyboard if it is the one now current.
     */
    private void toggleCapsLock() {
        // This local hides the currentKeyboard field, which is left unchanged here.
        Keyboard currentKeyboard = keyboardView.getKeyboard();
        shiftOn = !shiftOn;
        debug("checkToggleCapsLock,toggling");
        if (isShiftableKeyboard(currentKeyboard)) {
            currentKeyboard = shiftOn ? shiftedKeyboard : layoutKeyboard;
            keyboardView.setKeyboard(currentKeyboard);
        }

        if (layoutKeyboard == currentKeyboard) {
            layoutKeyboard.setShifted(shiftOn);
        }
        if (qwertyKeyboard == currentKeyboard) {
            qwertyKeyboard.setShifted(shiftOn);
        }

        keyboardView.invalidateAllKeys();

        // Example: a tap at 1000 stores 1000; a tap at 1500 is within 800 ms, so it resets the
        // time to 0; a tap at 1700 then stores 1700 again.
        long time = System.currentTimeMillis();
        if (lastShiftTapTime + 800 > time) {
            debug("checkToggleCapsLock,toggling");

            lastShiftTapTime = 0;
        } else {
            lastShiftTapTime = time;
        }
    }

    /**
     * Maps the host package name to the native layout resource, the shifted layout resource (0 for
     * none) and the toggle key label. An unmatched package returns an empty bundle, so getInt
     * yields 0 and getString yields null. The key names are read back with the same spelling in
     * onInitializeInterface.
     */
    private Bundle getLayoutBundle(String App) {
        System.out.print("Service DictionaryKeyboard run in package " + App);
        Bundle bundle = new Bundle();
        switch (App) {
            case "com.armenia.dictionary.armenian": {
                bundle.putInt("LayoutKeybiard", UiResourceIds.keyboard_arm);
                bundle.putInt("ShiftedKeybiard", 0);
                bundle.putString("TaggleButtonLabel", "ԱԲԳ");
                return bundle;
            }
            case "com.georgia.dictionary.georgian": {
                bundle.putInt("LayoutKeybiard", UiResourceIds.keyboard_ge);
                bundle.putInt("ShiftedKeybiard", 0);
                bundle.putString("TaggleButtonLabel", "\u10d0\u10d1\u10d2");
                return bundle;
            }
            case "com.lao.dictionary.Laotian": {
                bundle.putInt("LayoutKeybiard", UiResourceIds.keyboard_lao);
                bundle.putInt("ShiftedKeybiard", 0);
                bundle.putString("TaggleButtonLabel", "\u0e81\u200b\u0e82\u200b\u0e84");
                return bundle;
            }
            case "com.hindi.dictionary.hindian": {
                bundle.putInt("LayoutKeybiard", UiResourceIds.keyboard_hindi);
                bundle.putInt("ShiftedKeybiard", 0);
                bundle.putString("TaggleButtonLabel", "एकखग");
                return bundle;
            }
            case "com.nepal.dictionary.nepalian": {
                bundle.putInt("LayoutKeybiard", UiResourceIds.keyboard_nep);
                bundle.putInt("ShiftedKeybiard", 0);
                bundle.putString("TaggleButtonLabel", "एकखग");
                return bundle;
            }
            case "com.slovakia.dictionary.slovak": {
                bundle.putInt("LayoutKeybiard", UiResourceIds.keyboard_sk);
                bundle.putInt("ShiftedKeybiard", 0);
                bundle.putString("TaggleButtonLabel", "ABC");
                return bundle;
            }
            case "com.india.dictionary.urdu": {
                bundle.putInt("LayoutKeybiard", UiResourceIds.keyboard_ur);
                bundle.putInt("ShiftedKeybiard", 0);
                bundle.putString("TaggleButtonLabel", " \u0628\u060c \u0633\u06cc");
                return bundle;
            }
            case "com.jaldevio.dictionary.persian": {
                bundle.putInt("LayoutKeybiard", UiResourceIds.keyboard_fa);
                bundle.putInt("ShiftedKeybiard", 0);
                bundle.putString("TaggleButtonLabel", "\u0628 \u06a9 \u062f");
                return bundle;
            }
            case "com.tamils.dictionary.tamil": {
                bundle.putInt("LayoutKeybiard", UiResourceIds.keyboard_tm);
                bundle.putInt("ShiftedKeybiard", UiResourceIds.keyboard_tm_shifted);
                bundle.putString("TaggleButtonLabel", "ஏபிசி");
                return bundle;
            }
            case "com.gujarati.dictionary.indian": {
                bundle.putInt("LayoutKeybiard", UiResourceIds.keyboard_gu);
                bundle.putInt("ShiftedKeybiard", UiResourceIds.keyboard_gu_shifted);
                bundle.putString("TaggleButtonLabel", "એબીસી");
                return bundle;
            }
            case "com.albania.dictionary.albanian": {
                bundle.putInt("LayoutKeybiard", UiResourceIds.keyboard_sq);
                bundle.putInt("ShiftedKeybiard", 0);
                bundle.putString("TaggleButtonLabel", "ABC");
                return bundle;
            }
            case "com.amharic.dictionary.amharic": {
                bundle.putInt("LayoutKeybiard", UiResourceIds.keyboard_am);
                bundle.putInt("ShiftedKeybiard", UiResourceIds.keyboard_am_shifted);
                bundle.putString("TaggleButtonLabel", "ሀለሐ");
                return bundle;
            }
            case "com.kurdish.dictionary.kurdish": {
                bundle.putInt("LayoutKeybiard", UiResourceIds.keyboard_ku);
                bundle.putInt("ShiftedKeybiard", UiResourceIds.keyboard_ku_shifted);
                bundle.putString("TaggleButtonLabel", "ABC");
                return bundle;
            }
            case "com.srilanka.dictionary.sinhala": {
                bundle.putInt("LayoutKeybiard", UiResourceIds.keyboard_si);
                bundle.putInt("ShiftedKeybiard", UiResourceIds.keyboard_si_shifted);
                bundle.putString("TaggleButtonLabel", "ඒබීසී");
                return bundle;
            }
            case "com.israel.dictionary.yiddish": {
                bundle.putInt("LayoutKeybiard", UiResourceIds.keyboard_yi);
                bundle.putInt("ShiftedKeybiard", 0);
                bundle.putString("TaggleButtonLabel", "\u05d0\u05b7\u05d1\u05e7");
                return bundle;
            }
            case "com.bangladesh.dictionary.bengali": {
                bundle.putInt("LayoutKeybiard", UiResourceIds.keyboard_bn);
                bundle.putInt("ShiftedKeybiard", UiResourceIds.keyboard_bn_shift);
                bundle.putString("TaggleButtonLabel", "কখগ");
                return bundle;
            }
            case "com.myanmar.dictionary.burmese": {
                bundle.putInt("LayoutKeybiard", UiResourceIds.keyboard_my);
                bundle.putInt("ShiftedKeybiard", UiResourceIds.keyboard_my_shifted);
                bundle.putString("TaggleButtonLabel", "\u1010\u1005\u103a\u1001c\u1000\u102d\u102f");
                return bundle;
            }
            case "com.israel.dictionary.hebrew": {
                bundle.putInt("LayoutKeybiard", UiResourceIds.keyboard_yi);
                bundle.putInt("ShiftedKeybiard", 0);
                bundle.putString("TaggleButtonLabel", "א ב ג");
                return bundle;
            }
            case "com.thailand.dictionary.thai": {
                bundle.putInt("LayoutKeybiard", UiResourceIds.keyboard_th);
                bundle.putInt("ShiftedKeybiard", UiResourceIds.keyboard_th_shifted);
                bundle.putString("TaggleButtonLabel", "เอบีซี");
                return bundle;
            }
            case "com.india.dictionary.kannada": {
                bundle.putInt("LayoutKeybiard", UiResourceIds.keyboard_kan);
                bundle.putInt("ShiftedKeybiard", UiResourceIds.keyboard_kan_shifted);
                bundle.putString("TaggleButtonLabel", "ಎಬಿಸಿ");
                return bundle;
            }
            case "com.india.dictionary.punjabi": {
                bundle.putInt("LayoutKeybiard", UiResourceIds.keyboard_pa);
                bundle.putInt("ShiftedKeybiard", UiResourceIds.keyboard_pa_shifted);
                bundle.putString("TaggleButtonLabel", "\u0a28\u0a42\u0a70\u0a07\u0a71\u0a15\u0a05");
                return bundle;
            }
            case "com.india.dictionary.marathi": {
                bundle.putInt("LayoutKeybiard", UiResourceIds.keyboard_hindi);
                bundle.putInt("ShiftedKeybiard", 0);
                bundle.putString("TaggleButtonLabel", "अबक");
                return bundle;
            }
            case "com.greece.dictionary.greek": {
                bundle.putInt("LayoutKeybiard", UiResourceIds.keyboard_gre);
                bundle.putInt("ShiftedKeybiard", UiResourceIds.keyboard_gre_shifted);
                bundle.putString("TaggleButtonLabel", "αβγ");
                return bundle;
            }
            case "com.korea.dictionary.korean": {
                bundle.putInt("LayoutKeybiard", UiResourceIds.keyboard_ko);
                bundle.putInt("ShiftedKeybiard", UiResourceIds.keyboard_ko_shifted);
                bundle.putString("TaggleButtonLabel", "알파벳");
                return bundle;

            }
        }

        return bundle;
    }


    public void debug(String debugStr) {
        Log.d("Keying", debugStr);
    }

    /**
     * Upper-cases only while the view is shown and shifted. The code is cast to a single char, so
     * only codes within one UTF-16 unit are committed as typed.
     */
    private void handleCharacter(int primaryCode) {
        debug("handleCharacter");
        if (isInputViewShown()) {
            if (keyboardView.isShifted()) {
                primaryCode = Character.toUpperCase(primaryCode);
            }
        }
        getCurrentInputConnection().commitText(String.valueOf((char) primaryCode), 1);
    }

    /**
     * Does nothing without a view or while the default keyboard is shown; shift applies to the
     * layout, qwerty and shifted keyboards only.
     */
    private void handleShift() {
        debug("handleShift");

        if (keyboardView == null) {
            return;
        }

        Keyboard currentKeyboard = keyboardView.getKeyboard();
        if (layoutKeyboard == currentKeyboard || qwertyKeyboard == currentKeyboard || shiftedKeyboard == currentKeyboard) {
            debug("handleShift,qwerty");

            toggleCapsLock();
        }
    }

    /**
     * True only when a shifted layout exists and the keyboard is either the native layout or its
     * shifted variant; the qwerty keyboard never swaps, it only takes the shifted flag.
     */
    private boolean isShiftableKeyboard(Keyboard keyboard) {
        if (shiftedKeyboard == null) {
            return false;
        }

        if (keyboard != layoutKeyboard && keyboard != shiftedKeyboard) {
            return false;
        }
        return shiftedLayoutId != 0;
    }

    /**
     * Sends a down and an up event, so the editor handles one full key press.
     */
    private void sendKeyDownUp(int keyEventCode) {
        debug("keyDownUp");
        getCurrentInputConnection().sendKeyEvent(
                new KeyEvent(KeyEvent.ACTION_DOWN, keyEventCode));
        getCurrentInputConnection().sendKeyEvent(
                new KeyEvent(KeyEvent.ACTION_UP, keyEventCode));
    }

    /**
     * Delete, newline and space get their own system click effects; every other code plays the
     * standard one.
     */
    private void playKeySound(int primaryCode) {
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        if (primaryCode == Keyboard.KEYCODE_DELETE) {
            am.playSoundEffect(AudioManager.FX_KEYPRESS_DELETE);
        } else if (primaryCode == '\n') {
            am.playSoundEffect(AudioManager.FX_KEYPRESS_RETURN);
        } else if (primaryCode == ' ') {
            am.playSoundEffect(AudioManager.FX_KEYPRESS_SPACEBAR);
        } else {
            am.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD);
        }
    }

    /**
     * Only acts while the native layout is shown. Shift turns on when the editor reports a
     * non-zero caps mode for the cursor, for example at the start of a sentence in a field that
     * capitalizes sentences. A TYPE_NULL field is not queried and keeps shift off.
     */
    private void updateShiftFromInput(EditorInfo attr) {
        if (attr != null && keyboardView != null && layoutKeyboard == keyboardView.getKeyboard()) {
            boolean upCase = false;
            int capsMode = 0;
            if (attr.inputType != InputType.TYPE_NULL) {
                capsMode = getCurrentInputConnection().getCursorCapsMode(
                        attr.inputType);
            }
            upCase = (capsMode != 0);

            shiftOn = upCase;
            keyboardView.setShifted(upCase);
        }
    }

    public void onCreate() {
        super.onCreate();
        debug("onCreate");
    }

    /**
     * The view starts on currentKeyboard and sends every key back to this service through onKey.
     */
    public View onCreateInputView() {
        debug("onCreateInputView");

        keyboardView = (MyKeyboardView) getLayoutInflater().inflate(
                LayoutIds.keyboard, null);

        keyboardView.setOnKeyboardActionListener(this);
        keyboardView.setKeyboard(currentKeyboard);

        return keyboardView;
    }

    public void onFinishInput() {
        super.onFinishInput();
        debug("onFinishInput");
    }

    /**
     * Each getLayoutBundle call builds a new bundle for the same package, so the three reads
     * agree. All keyboards are built here, before any input view uses them.
     */
    public void onInitializeInterface() {
        debug("onInitializeInterface");

        int layoutKeyboardId = getLayoutBundle(getPackageName())
                .getInt("LayoutKeybiard");
        shiftedLayoutId = getLayoutBundle(getPackageName()).getInt(
                "ShiftedKeybiard");
        String label = getLayoutBundle(getPackageName()).getString(
                "TaggleButtonLabel");
        specKey = new MyKeyboardView.SpecKey(-2, label);
        qwertyKeyboard = new Keyboard(this, UiResourceIds.qwerty_np_eng);
        layoutKeyboard = new Keyboard(this, layoutKeyboardId);
        defaultKeyboard = new Keyboard(this, UiResourceIds.keyboard_def);

        // Without a shifted layout, shiftedKeyboard stays null and isShiftableKeyboard returns
        // false.
        if (shiftedLayoutId != 0) {
            shiftedKeyboard = new Keyboard(this, shiftedLayoutId);
        }
    }

    /**
     * Plays the click first, then dispatches; any code not matched below is committed as a
     * character.
     */
    public void onKey(int primaryCode, int[] keyCodes) {
        playKeySound(primaryCode);

        debug("onKey");

        if (primaryCode == Keyboard.KEYCODE_DELETE) {
            handleBackspace();
        } else if (primaryCode == Keyboard.KEYCODE_SHIFT) {
            handleShift();
        } else if (primaryCode == Keyboard.KEYCODE_CANCEL) {
            handleClose();
        } else if (primaryCode == Keyboard.KEYCODE_DONE) {
            handleDone();
        } else if (primaryCode == -7) {
            handleKeyboardList();
        } else if (primaryCode == -2 && keyboardView != null) {
            // Cycle: default -> layout -> qwerty -> default
            Keyboard currentKeyboard = keyboardView.getKeyboard();
            // Any keyboard other than default and layout, meaning qwerty or shifted, falls back to
            // default.
            Keyboard nextKeyboard = defaultKeyboard;
            if (currentKeyboard == defaultKeyboard) {
                nextKeyboard = layoutKeyboard;
            } else if (currentKeyboard == layoutKeyboard) {
                nextKeyboard = qwertyKeyboard;
            }
            keyboardView.setKeyboard(nextKeyboard);
            // The default keyboard always returns unshifted and carries the toggle key; the other
            // keyboards have it removed.
            if (nextKeyboard == defaultKeyboard) {
                nextKeyboard.setShifted(false);
                keyboardView.setSpecKey(specKey);
            } else {
                keyboardView.setSpecKey(null);
            }
        } else {
            handleCharacter(primaryCode);
        }
    }

    public void onPress(int i) {
    }

    public void onRelease(int i) {
    }

    public void onStartInput(EditorInfo attr, boolean restarting) {
        super.onStartInput(attr, restarting);
        debug("onStartInput");

        // A new buffer per input, so nothing from the previous field is trimmed by backspace.
        composingText = new StringBuilder();

        // Number, date and phone fields use the default keyboard, whose shift state is not synced
        // from the editor: only the layout keyboard takes it. A keyboard view shown already takes
        // the new layout.
        switch (attr.inputType & InputType.TYPE_MASK_CLASS) {
            case InputType.TYPE_CLASS_NUMBER:
            case InputType.TYPE_CLASS_DATETIME:
            case InputType.TYPE_CLASS_PHONE: {
                currentKeyboard = defaultKeyboard;
                break;
            }
            case InputType.TYPE_CLASS_TEXT: {
                currentKeyboard = layoutKeyboard;
                break;
            }
            default:
                currentKeyboard = layoutKeyboard;
        }
        if (keyboardView != null) keyboardView.setKeyboard(currentKeyboard);

        updateShiftFromInput(attr);
    }

    public void swipeDown() {
        debug("swipeDown");
        handleClose();
    }

    public void swipeLeft() {
        debug("swipeLeft");
        handleBackspace();
    }

    public void swipeRight() {
    }

    public void swipeUp() {
    }

    /**
     * While the buffer holds text, its last char is removed and the rest is re-sent as composing
     * text. With an empty buffer, a DEL key press goes to the editor instead. Shift is then
     * re-synced, since deleting can move the cursor to a sentence start.
     */
    public void handleBackspace() {
        int length = composingText.length();

        if (length > 0) {
            composingText.delete(length - 1, length);
            getCurrentInputConnection().setComposingText(this.composingText, 1);
        } else {
            sendKeyDownUp(KeyEvent.KEYCODE_DEL);
        }

        updateShiftFromInput(getCurrentInputEditorInfo());
    }

    /**
     * Asks the system to hide the keyboard, then tells the view it is closing.
     */
    public void handleClose() {

        requestHideSelf(0);
        keyboardView.closing();
    }

    public void handleDone() {
        // The field performs the action that its EditorInfo asks for, such as Done.
        getCurrentInputConnection().performEditorAction(
                getCurrentInputEditorInfo().imeOptions & EditorInfo.IME_MASK_ACTION);
    }

    /**
     * Opens the system chooser, where the user can switch to another input method.
     */
    public void handleKeyboardList() {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .showInputMethodPicker();
    }

    /**
     * With no input connection, nothing is committed and the shift state is left as it was.
     */
    public void onText(CharSequence text) {
        debug("onText");

        InputConnection ic = getCurrentInputConnection();
        if (ic == null) {
            return;
        }

        // The batch edit groups the commit so the editor applies it as one change; the cursor goes
        // after the text.
        ic.beginBatchEdit();
        ic.commitText(text, 1);
        ic.endBatchEdit();
        updateShiftFromInput(getCurrentInputEditorInfo());
    }
}
