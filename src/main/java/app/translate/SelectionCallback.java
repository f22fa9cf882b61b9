/*
 * Builds the contextual menu shown for selected text and hands a tap on one of its translate
 * actions to a listener. onCreateActionMode chooses the visible actions from the language name
 * held by AdSettings. A Latin-script language gets two actions: English, and one labelled with the
 * first three letters of the language name. Any other language gets a single translate action.
 * setOnClick must be called before a translate action is tapped, because the listener is used
 * without a null check.
 */
package app.translate;

import android.content.Context;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import ads.interstitial.AdSettings;
import app.adblock.UiHelper;
import app.dictionary.MenuRes;
import app.dictionary.ViewIds;

public class SelectionCallback implements ActionMode.Callback {


    private Context context;
    private ItemSelectListener listener;

    public SelectionCallback(Context context) {
        this.context = context;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(MenuRes.translate_style, menu);
        // Removes the system Select all entry from the inflated menu.
        menu.removeItem(android.R.id.selectAll);
        String targetLanguage = AdSettings.sharedInstance().languageName;
        if(UiHelper.Companion.isLanguageLatin(targetLanguage, context)) {
            MenuItem translate = menu.findItem(ViewIds.english);
            MenuItem anotherLanguage = menu.findItem(ViewIds.another);
            translate.setVisible(true);
            // The label is the first three characters of languageName, so it needs at least three
            // characters.
            anotherLanguage.setTitle(AdSettings.sharedInstance().languageName.substring(0, 3));
            anotherLanguage.setVisible(true);
        } else {
            MenuItem translate = menu.findItem(ViewIds.translate);
            translate.setVisible(true);
        }
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells the framework the menu was not changed, so it stays as built in
        // onCreateActionMode.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        if(item.getItemId() == ViewIds.translate ||
                item.getItemId() == ViewIds.english ||
                item.getItemId() == ViewIds.another) {
            // After the listener runs, the mode is finished and the menu closes. Other items are
            // not handled here, and false is returned in both cases.
            listener.selectItem(item.getItemId());
            mode.finish();
        }
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {

    }

    public void setOnClick (ItemSelectListener listener) {
        this.listener = listener;
    }

    public interface ItemSelectListener {
        void selectItem(int id);
    }
}
