/*
 * Drives the contextual action bar for a text selection in a LangTextViewSelectable. init stores
 * the view, context and first bounds and builds a custom title view. onCreateActionMode inflates
 * the menu and calls onTextChanged, which cleans the selected text into space-separated words and
 * shows the first one as the title and current search word. The menu copies that word, steps to
 * the next word, searches it through the view's actionBarListener (finishing the mode), or shares
 * the whole cleaned text. actionMode is non-null only between creation and destruction, and
 * onTextChanged does nothing outside that window.
 */
package com.eltefen.codebhak.selector;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import app.dictionary.MenuRes;
import app.dictionary.ViewIds;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextSelectionCallback implements ActionMode.Callback {
   private Context context;
   private ClipboardManager clipboardManager;
   private ClipData clipData;
   private ActionMode actionMode;
   private LangTextViewSelectable textView;
   private int selectionStart;
   private int selectionEnd;
   private String selectedText;
   private String searchWord;
   private String[] words;
   private int wordIndex = 0;
   /**
    * Replaced by the first word as soon as showWord runs.
    */
   private String title = "Select word";
   /**
    * When set, this view stands in for the mode's own title, so showWord writes to it instead of
    * calling setTitle.
    */
   private TextView titleView;

   private TextView createTitleView(Context context) {
      TextView titleView = new TextView(context);
      titleView.setTextColor(Color.WHITE);
      titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
      Typeface typeface = loadTypeface(context);

      if (typeface != null) {
         titleView.setTypeface(typeface);
      }

      return titleView;
   }

   /**
    * Looks only for font.ttf directly in the app data directory; null means createTitleView keeps
    * the default typeface.
    */
   private Typeface loadTypeface(Context context) {
      File font = new File(context.getApplicationInfo().dataDir + "/font.ttf");
      Typeface typeface = null;

      if (font.exists()) {
         typeface = Typeface.createFromFile(font);
      }

      return typeface;
   }

   private boolean isEnglishWord(String word) {
      // find succeeds when at least one ASCII letter occurs anywhere, since both whitespace groups
      // may match nothing; a word with no ASCII letter goes to onSearchAnotherWord.
      String regex = "([\\s]{0,})([a-zA-Z])([\\s]{0,})";
      Pattern p = Pattern.compile(regex);
      Matcher m = p.matcher(word);

      return m.find();
   }

   private void search() {
      // A null or empty word reports an empty selection and leaves the mode open.
      if (searchWord != null && !searchWord.isEmpty()) {
         if (isEnglishWord(searchWord)) {
            textView.actionBarListener.onSearchEnglishWord(searchWord);
         }
         else {
            textView.actionBarListener.onSearchAnotherWord(searchWord);
         }

         // The search ends the selection: the mode closes and the highlight goes.
         if (actionMode != null) {
            actionMode.finish();
            actionMode = null;
            textView.hideCursor();
         }
      }
      else {
         textView.actionBarListener.onCalledEmptySelection();
      }
   }

   private String extractSelectedText(int start, int end) {
      // Example: "Hello, world42!" becomes "Hello, world  !" after the digit pass, "Hello  world
      // " after the \W pass, and "Hello world " after spaces are collapsed.
      String text = "";

      if (textView != null) {
         text = textView.getText().toString();
         // If substring throws, for instance when start exceeds end or end passes the text length,
         // the trace is printed and the full uncleaned text is returned; with no view the result
         // is "".
         try {
            text = text.substring(start, end);

            // Replace all digits to space.
            String substitution = " ";
            String regex = "([\\d])";
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(text);
            text = m.replaceAll(substitution);

            // Replace all special character to space.
            regex = "([\\W])";
            p = Pattern.compile(regex);
            m = p.matcher(text);
            text = m.replaceAll(substitution);
            
            // Combines multiple spaces to one space.
            regex = "([\\s]{1,})";
            p = Pattern.compile(regex);
            m = p.matcher(text);
            text = m.replaceAll(substitution);
         }
         catch (Exception e) {
            e.printStackTrace();
         }
      }

      return text;
   }

   private void showWord(ActionMode mode, int index) {
      LangTextViewSelectable.ActionBarListener listener;

      // An index within the array updates the title and search word and returns without notifying
      // the listener.
      if (words != null) {
         if (words.length > index) {
            if (words[index] != null) {
               title = words[index];
               searchWord = words[index];
               if (titleView != null) {
                  titleView.setText(title);
               }
               else {
                  mode.setTitle(title);
               }
            }
            return;
         }
         // An index past the last word reaches onCalledEmptySelection: pressing Next on the second
         // of two words asks for index 2. The title and search word keep the last word shown.
         listener = textView.actionBarListener;
      }
      else {
         if (textView == null) {
            return;
         }
         listener = textView.actionBarListener;

         if (listener == null) {
            return;
         }
      }

      listener.onCalledEmptySelection();
   }

   private void share() {
      if (selectedText != null && !selectedText.isEmpty()) {
         textView.actionBarListener.onCalledSharedSelection(selectedText);
      }
      else {
         textView.actionBarListener.onCalledEmptySelection();
      }
   }

   /**
    * The title view is built here, before any mode exists, so onCreateActionMode can install it.
    */
   public static TextSelectionCallback init(LangTextViewSelectable browser, Context context, int selectionStart, int selectionEnd) {
      TextSelectionCallback selection = new TextSelectionCallback();

      selection.context = context;
      selection.textView = browser;
      selection.selectionStart = selectionStart;
      selection.selectionEnd = selectionEnd;
      selection.titleView = selection.createTitleView(context);

      return selection;
   }

   @Override
   public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
      int itemId = item.getItemId();

      if(itemId == ViewIds.cab_add) {
         // Copies the current word to the clipboard.
         if (context != null) {
            clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // Only the current word is copied, not the whole selection; with no word, nothing is
            // copied and no toast appears.
            if (searchWord != null && !searchWord.isEmpty()) {
               clipData = ClipData.newPlainText("text", searchWord);
               clipboardManager.setPrimaryClip(clipData);
               Toast.makeText(context, "Text Copied", Toast.LENGTH_SHORT).show();
            }
         }
      }
      else if(itemId == ViewIds.cab_next){
         // The pre-increment makes the first Next press show index 1; onTextChanged resets the
         // index to 0.
         showWord(mode, ++wordIndex);
      }
      else if (itemId == ViewIds.cab_search) {
         search();
      }
      else if (itemId == ViewIds.cab_share) {
         share();
      }

      // Every branch returns false, so the framework is told the item was not handled.
      return false;
   }

   @Override
   public boolean onCreateActionMode(ActionMode mode, Menu menu) {
      mode.getMenuInflater().inflate(MenuRes.context_menu, menu);
      if (titleView != null) {
         mode.setCustomView(titleView);
      }
      // actionMode must be assigned before onTextChanged, which returns early while it is null.
      actionMode = mode;
      onTextChanged(selectionStart, selectionEnd);

      return true;
   }

   @Override
   public void onDestroyActionMode(ActionMode mode) {
      // The mode is finishing already: finishing it again from here would call back without end.
      actionMode = null;
   }

   @Override
   public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
      return true;
   }

   public void onTextChanged(int selectionLower, int selectionUpper) {
      // A negative lower bound is ignored, as are calls made before the mode is created or after
      // it is destroyed.
      if(selectionLower > -1 && actionMode != null) {
         wordIndex = 0;
         selectedText = extractSelectedText(selectionLower, selectionUpper);
         if (!selectedText.isEmpty()) {
            // Remove leading space.
            if (selectedText.startsWith(" ")) {
               // Space runs were already collapsed to one, so removing a single leading space is
               // enough.
               selectedText = selectedText.replaceFirst(" ", "");
            }
         }
         // Continuing the example, "Hello world " splits into "Hello" and "world", since split
         // drops trailing empty strings. Empty text gives one empty word, which makes search
         // report an empty selection.
         words = selectedText.split(" ");
         showWord(actionMode, 0);
      }
   }
}
