/*
 * A text view that styles itself from shared preferences and opens a contextual action mode when
 * long-pressed. The constructor reads the allowTextSizeChanges attribute, applies the typeface,
 * color and size, and registers the view as preference listener and as its own selection listener.
 * It also installs touch, click and long-click listeners. The touch listener records the last
 * touch point; the long-click handler turns it into a short range starting at the character under
 * the finger, starts an action mode and tells actionBarListener to hide the bar. A click, or a
 * long press while a mode is open, finishes the mode and tells the listener to show the bar, so
 * actionBarListener must be set before those events.
 */
package com.eltefen.codebhak.selector;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.view.View;

import androidx.collection.LruCache;

import app.dictionary.ColorRes;
import app.dictionary.StringRes;
import app.dictionary.StyleableRes;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LangTextViewSelectable
        extends SelectableTextView
        implements SharedPreferences.OnSharedPreferenceChangeListener,
        SelectionListener {

    private static final int defaultTextColor = ColorRes.primary_text_default_material_light;
    /**
     * Static, so all instances share it; keyed by font file or asset name and holding at most 12
     * typefaces, so inflating many views does not reload the same font file.
     */
    private static final LruCache<String, Typeface> typefaceCache =
            new LruCache<>(12);

    /**
     * Last touch position in view pixels, written by the touch listener and read by the long-click
     * handler, because a long-click callback receives no coordinates.
     */
    private int touchX, touchY;

    private TextSelectionCallback selectionCallback;
    /**
     * Non-null only while an action mode started by this view is open; the long-click handler uses
     * it to choose between opening and closing.
     */
    private ActionMode actionMode;

    private Context context;
    /**
     * Read once from XML with a default of true; when false, the text-size preference is never
     * applied.
     */
    private final boolean allowTextSizeChanges;
    public ActionBarListener actionBarListener;

    public LangTextViewSelectable(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        TypedArray attributes = context.getTheme().obtainStyledAttributes(
                attrs, StyleableRes.lang_text_view, 0, 0);
        try {
            allowTextSizeChanges = attributes.getBoolean(
                    StyleableRes.lang_text_view_allowTextSizeChanges, true);
        } finally {
            attributes.recycle();
        }

        setDefaultSelectionColor(0x40FF00FF);
        // Runs after allowTextSizeChanges is assigned, because setFont reads it through
        // setTextSize.
        setFont(context);

        // Lets later typeface and text-size preference changes restyle the view through
        // onSharedPreferenceChanged.
        PreferenceManager.getDefaultSharedPreferences(context)
                .registerOnSharedPreferenceChangeListener(this);
        setOnSelectionChangedListener(this);
        setOnClickListeners();
    }

    private void setTextSize(Context context) {
        // only apply the preferred size when the view allows text size changes
        if (!(allowTextSizeChanges)) {
            return;
        }

        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(context);
        // Reads the stored size name, falling back to the medium item, and converts it to a scaled
        // pixel size through TextSize.
        setTextSize(TextSize.getScaledPixelSize(sharedPreferences.getString(
                context.getString(StringRes.pref_textSize_key),
                context.getString(StringRes.pref_textSize_item_medium))));
    }

    /**
     * Tries fonts in order: the system default when the Roboto preference applies, then font.ttf
     * in the app's data directory, then the bundled asset fonts/NotoSerif-Regular.ttf; in the
     * layout editor without Roboto, the view keeps its typeface.
     */
    private void setTypeface(Context context) {

        String fontsPackage = "fonts";
        String defaultTypeface = "NotoSerif-Regular.ttf";

        File typefaceFile = new File(this.context.getApplicationInfo().dataDir + "/font.ttf");

        if (usesRobotoTypeface(context)) {

            setTypeface(Typeface.DEFAULT);
            return;
        } else if (!this.isInEditMode() && typefaceFile.exists()) {

            Typeface typeface;

            // The cache key is just the file name, so a later change to the file at this path is
            // not picked up while the cached entry survives.
            typeface = typefaceCache.get(typefaceFile.getName());
            if (typeface == null) {
                typeface = Typeface.createFromFile(typefaceFile);
                typefaceCache.put(typefaceFile.getName(), typeface);
            }
            setTypeface(typeface);

        } else if (this.isInEditMode() || TextUtils.isEmpty(defaultTypeface)) {
            // keep the current typeface in the layout editor or without a default font
            return;
        } else {
            Typeface typeface;
            typeface = typefaceCache.get(defaultTypeface);
            if (typeface == null) {
                // load the font file
                typeface = Typeface.createFromAsset(context.getAssets(),
                        fontsPackage + "/" + defaultTypeface);
                typefaceCache.put(defaultTypeface, typeface);
            }
            setTypeface(typeface);

        }
        // enable subpixel text positioning
        setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

    public void setFont(Context context) {

        // Applies typeface, color, then size; each step reads its own preference.
        setTypeface(context);
        applyTextColor();
        setTextSize(context);
    }

    private void dismissActionMode() {
        // The cursor is hidden even when no mode is open, but the bar is shown again only after a
        // mode is really finished.
        hideCursor();
        if (actionMode != null) {
            actionMode.finish();
            actionMode = null;
            actionBarListener.onActionBarShow();
        }
    }

    private String getTypefacePreference(Context context) {
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString(context.getString(StringRes.pref_typeface_key),
                context.getString(StringRes.pref_typeface_default));
    }

    private boolean usesRobotoTypeface(Context context) {
        // Below Lollipop the Roboto choice is ignored, so setTypeface falls through to the file or
        // asset font.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        String typeface = getTypefacePreference(context);
        return context.getString(StringRes.pref_typeface_roboto).equals(typeface);
    }

    /**
     * Returns a one-element list, or null when getPreciseOffset reports a negative offset, meaning
     * no character at that point.
     */
    private List<SelectionRange> getSelectionRanges(int x, int y) {
        SelectionRange selectionRange = new SelectionRange();
        List<SelectionRange> selectionRanges = new ArrayList<>();

        int offset = getPreciseOffset(x, y);

        if (offset > -1) {
            // Clamps the end to the last index, e.g. offset 10 with length 100 gives 10..15, but
            // with length 12 gives 10..11.
            selectionRange.setEnd(offset + 5 >= getText().length() ? getText().length() - 1 : offset + 5);
            selectionRange.setStart(offset);
            selectionRanges.add(selectionRange);
            return selectionRanges;
        }
        return null;
    }

    private void applyTextColor() {
        int textColor = getResources().getColor(LangTextViewSelectable.defaultTextColor);
        setTextColor(textColor);
    }

    @Override
    public void onSelectionChanged(int selectionStart, int selectionEnd) {
        int start, end;
        // Orders the bounds so start is not greater than end, e.g. (8, 3) becomes (3, 8).
        if (selectionStart > selectionEnd) {
            start = selectionEnd;
            end = selectionStart;
        } else {
            start = selectionStart;
            end = selectionEnd;
        }

        // Changes are forwarded only while an action mode is open.
        if (actionMode != null && selectionCallback != null) {
            selectionCallback.onTextChanged(start, end);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        Resources resources = getResources();
        // Keys other than typeface and text size are ignored.
        if (key.equals(resources.getString(StringRes.pref_typeface_key))) {
            setTypeface(getContext());
        } else if (key.equals(resources.getString(StringRes.pref_textSize_key))) {
            setTextSize(getContext());
        }
    }

    public void setOnClickListeners(){
        // Returns true to consume the long press, so no click follows it.
        setOnLongClickListener(l -> {
            List<SelectionRange> selectionRanges = getSelectionRanges(touchX, touchY);
            if (selectionRanges != null) {
                int startSelection = selectionRanges.get(0).getStart();
                int endSelection = selectionRanges.get(0).getEnd();

                // A fresh callback is built on every long press, even when the press only closes
                // the open mode.
                selectionCallback = TextSelectionCallback
                        .init(this, context, startSelection, endSelection);

                if (actionMode == null) {
                    actionMode = startActionMode(selectionCallback);
                    showSelectionControls(startSelection, endSelection);
                    actionBarListener.onActionBarHide();
                } else {
                    dismissActionMode();
                }
            }
            return true;
        });

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissActionMode();
            }
        });

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchX = (int) event.getX();
                touchY = (int) event.getY();
                // Returns false so the events still reach the click, long-click and built-in text
                // handling.
                return false;
            }
        });
    }

    public void setOnLangTextViewLongClickListener(ActionBarListener actionBarListener) {
        this.actionBarListener = actionBarListener;
    }

    /**
     * Inner mutable holder; it does not check that start is less than end.
     */
    public class SelectionRange {

        private int start, end;

        public int getEnd() {
            return end;
        }

        public int getStart() {
            return start;
        }

        public void setEnd(int end) {
            this.end = end;
        }

        public void setStart(int start) {
            this.start = start;
        }
    }

    public interface ActionBarListener {
        void onCalledEmptySelection();

        void onSearchEnglishWord(String word);

        void onSearchAnotherWord(String word);

        void onCalledSharedSelection(String sharedWord);

        void onActionBarShow();

        void onActionBarHide();
    }
}
