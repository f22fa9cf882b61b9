/*
 * Shared base for action-bar screens that keeps word history in a content provider, starts phrase
 * lookups with a WordSearchTask that reports back to this activity, offers a confirm dialog that
 * wipes all favorites, and answers the camera permission request by calling the subclass's
 * onStartCameraActivity. onCreate applies the saved locale and registers a timer listener that
 * reads the ad mode; onStart resets a session flag. The lookup task is a static field, so every
 * instance shares it, and a new lookup cancels the previous one whichever screen started it.
 */
package com.eltefen.codebhak.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.eltefen.codebhak.data.LocaleHelper;
import com.eltefen.codebhak.data.favorite.WordbookFavoritesProvider;
import com.eltefen.codebhak.data.history.WordbookHistoryProvider;
import com.eltefen.codebhak.data.mode.LanguageMode;
import com.eltefen.codebhak.data.phrase.PhraseColumns;
import com.eltefen.codebhak.init.NetworkChecker;
import com.facebook.CallbackManager;
import com.google.android.material.snackbar.Snackbar;

import app.dictionary.StringRes;
import app.dictionary.WordSearchTask;
import ads.interstitial.AdSettings;
import ads.interstitial.TimerHandler;

public abstract class BaseActionBarActivity extends AppCompatActivity implements WordSearchTask.OnDataLoadedListener {

    final public static String PREFERENCES_SESSION_KEY = "preferences_session_key";
    public static boolean interstitialEnabled;
    private PopupWindow popupWindow;
    /**
     * Anchor view for the permission snackbars; callers set it through setPermissionsView before
     * the camera permission result arrives.
     */
    private View permissionsView;
    private boolean airPushActive = false;
    private String logTag = "BaseActionBarActivity";
    private static WordSearchTask phraseQueryTask;


    public abstract void onStartCameraActivity();

    private void deleteHistoryForWordbook(int wordbookId) {
        // Matches rows by wordbook and by the current AdSettings dataEntry name, not by a language
        // passed in, so rows of the same wordbook under another language are kept.
        String[] selectionArgs = new String[]{String.valueOf(wordbookId),
                AdSettings.sharedInstance().dataEntry.getName()};
        ContentResolver contentResolver = getContentResolver();
        contentResolver.delete(WordbookHistoryProvider.Instance().CONTENT_URI,
                "wordbookID = ? ANd wordLanguage = ?", selectionArgs);
    }

    private void lookUpPhrase(String phrase) {
        String[] intentProjection = {"id"};
        String selection = "`phrase` = ? ";
        String[] selectionArgs = {phrase};
        // Queries the phrase table for rows whose phrase column equals the argument, projecting
        // only id, and passes this activity to the task as the listener for the result.
        phraseQueryTask = new WordSearchTask(PhraseColumns.PHRASE_URI, intentProjection, selection,
                selectionArgs, null, intentProjection, this, phrase);
        phraseQueryTask.execute();
    }

    // Returns the wordbook id of the first history row once the history holds at least historyLimit rows, else 0.
    private int getRecentWordbookId(int historyLimit) {
        int recentWordbookId = 0;
        ContentResolver contentResolver = getContentResolver();
        @SuppressLint("Recycle") Cursor historyCursor = contentResolver.query(WordbookHistoryProvider.Instance().CONTENT_URI, null, null, null, null);
        if (historyCursor.getCount() >= historyLimit && historyCursor.moveToFirst()) {
            int idx = historyCursor.getColumnIndex("wordbookID");
            recentWordbookId = historyCursor.getInt(idx);
        }
        historyCursor.close();
        return recentWordbookId;
    }

    public void addHistory(int wordbookId, String wordStr, LanguageMode languageMode) {
        // Null text, text containing ">" and text longer than 100 characters are not stored: a
        // 100-character word passes, a 101-character word returns here.
        if (wordStr == null || wordStr.contains(">") || wordStr.length() > 100)
            return;
        Log.w(logTag, "Add history ");
        // Once history holds 300 rows, the wordbook of the first row is cleared to make room; 0
        // means the limit was not reached, so nothing is trimmed.
        int recentWordbookId = getRecentWordbookId(300);
        if (recentWordbookId != 0) {
            deleteHistoryForWordbook(recentWordbookId);
        }
        // Removing this wordbook's existing rows first means a repeated lookup replaces its entry
        // instead of adding a second one, as long as the stored language matches the dataEntry
        // name used by the delete.
        deleteHistoryForWordbook(wordbookId);
        ContentValues updateValues = new ContentValues();
        updateValues.put("wordbookID", wordbookId);
        updateValues.put("word", wordStr);
        updateValues.put("wordLanguage", languageMode.getName());
        Log.w(logTag, "Add history: " + wordStr);
        ContentResolver contentResolver = getContentResolver();
        contentResolver.insert(WordbookHistoryProvider.Instance().CONTENT_URI, updateValues);
        // Only main-to-another lookups feed the ad keywords; lookups in the other direction leave
        // them as they were.
        if (languageMode == LanguageMode.MODE_MAIN_TO_ANOTHER) {
            AdSettings.sharedInstance().keywords = wordStr;
        }
    }

    public void clearHistory() {
        ContentResolver contentResolver = getContentResolver();
        // A null selection deletes every history row, whatever the wordbook or language.
        contentResolver.delete(WordbookHistoryProvider.CONTENT_URI, null, null);
        String message = getString(StringRes.toast_clear_history);
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static class ClearFavoritesDialogFragment extends DialogFragment {

        @Override
        public Dialog
        onCreateDialog(Bundle savedInstanceState) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(StringRes.clear_wordbook_favorites_dialog_message);
            // Confirming deletes every favorite row (null selection) and then shows a toast;
            // cancel only dismisses, so nothing is deleted without the positive button.
            builder.setPositiveButton(StringRes.ok, (dialog, id) -> {
                ContentResolver contentResolver = getActivity().getContentResolver();
                contentResolver.delete(WordbookFavoritesProvider.CONTENT_URI, null, null);
                String message = getString(StringRes.toast_clear_wordbook_favorites);
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            });
            builder.setNegativeButton(StringRes.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            return builder.create();
        }
    }

    public void clearWordbookFavorites() {
        // This fragment extends the androidx DialogFragment, so it is shown with the support
        // fragment manager.
        DialogFragment newFragment = new BaseActionBarActivity.ClearFavoritesDialogFragment();
        newFragment.show(getSupportFragmentManager(), "clearFavorites");
    }


    private void showInterstitial() {
        if (!airPushActive) {
            Log.w(logTag, "show interestical called");
        }
    }

    public View getPermissionsView() {
        return permissionsView;
    }

    public void setPermissionsView(View view) {
        permissionsView = view;
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public void loadWord(String wordToLookUp) {
        // Cancels the previous lookup, if any, before replacing it, so only the newest word's task
        // stays referenced.
        if (phraseQueryTask != null) {
            phraseQueryTask.cancel(false);
        }
        lookUpPhrase(wordToLookUp);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1 is treated as the camera request. Success needs exactly one result and
        // that result granted, so an empty result, as after an interrupted request, takes the
        // not-granted branch.
        if (requestCode == 1) {
            Log.i(logTag, "Received response for Camera permission request.");
            if (grantResults.length == 1 && PackageManager.PERMISSION_GRANTED == grantResults[0]) {
                Log.i(logTag, "CAMERA permission has now been granted. Showing preview.");
                // permissionsView must be set before this, or make() gets a null view.
                Snackbar.make(permissionsView, StringRes.permision_available_camera,
                        Snackbar.LENGTH_SHORT).show();
                onStartCameraActivity();
            } else {
                Log.i(logTag, "CAMERA permission was NOT granted.");
                Snackbar.make(permissionsView, StringRes.permissions_not_granted,
                        Snackbar.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void applySavedLanguage() {
        String language = AdSettings.sharedInstance().savedLanguage;
        // With no saved language, the current locale is left untouched.
        if (language != null) {
            LocaleHelper.setLanguage(this, language);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CallbackManager.Factory.create();
        new com.facebook.share.widget.ShareDialog(this);
        applySavedLanguage();
        // Runs when the ad timer fires. Without a network connection it returns early, and
        // airPushActive keeps its previous value.
        TimerHandler.setInterstitialListener(() -> {
            AdSettings.AdMode adMode = AdSettings.sharedInstance().adMode;
            Log.w(logTag, adMode.getName());
            if (!NetworkChecker.isConnected(BaseActionBarActivity.this)) {
                return;
            }
            // Only AIRPUSH sets airPushActive; the named modes clear it, and any other mode clears
            // it and then goes on to showInterstitial.
            switch (adMode) {
                case ALL_WITHOUT_AIR_BANNER: {
                    airPushActive = false;
                    break;
                }
                case AIRPUSH: {
                    airPushActive = true;
                    break;
                }
                case ALL: {
                    airPushActive = false;
                    break;
                }
                default: {
                    airPushActive = false;
                    showInterstitial();
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        SharedPreferences preferences = getSharedPreferences(PREFERENCES_SESSION_KEY, Context.MODE_PRIVATE);
        // The session flag is forced back to false on each start. Writing only when it is true
        // avoids a needless write, and apply saves in the background.
        if (preferences.getBoolean("preferences_session_level", false)) {
            SharedPreferences.Editor preferencesEditor = preferences.edit();
            preferencesEditor.putBoolean("preferences_session_level", false);
            preferencesEditor.apply();
        }
    }
}
