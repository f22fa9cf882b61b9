/*
 * Shows the details of one wordbook entry by hosting a WordbookDetailFragment built from the
 * launch intent's word, id, entry text and progress flag. Header buttons go back, open settings,
 * or look the word up on Wikipedia or Google in the in-app browser. When text selection in the
 * fragment asks for a translation, this screen finishes with a result carrying the word and its
 * language flags. Results from child screens refresh the buttons after settings, pass a 222 result
 * code upward, and hide the ad view once ads are removed. Going back shows an interstitial whose
 * close callback finishes the activity, unless ads are removed, in which case it finishes at once.
 */
package com.eltefen.codebhak.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.eltefen.codebhak.data.mode.LanguageMode;
import com.eltefen.codebhak.selector.LangTextViewSelectable;
import com.eltefen.codebhak.wordbook.WordbookDetailFragment;

import app.dictionary.Anim;
import app.dictionary.LayoutIds;
import app.dictionary.StringRes;
import app.dictionary.ViewIds;
import ads.interstitial.AdSettings;
import ads.interstitial.InterstitialManager;
import app.constants.Constant;
import app.listeners.AdCloseListener;
import app.settings.FeatureFlag;
import app.translate.WikipediaLinkService;
import app.adblock.UiHelper;

import java.util.Objects;

/**
 * The fragment, the interstitial and selectable text all report back through these interfaces, so
 * each way out of this screen runs through one of the activity's finish calls.
 */
public final class WordDetailsActivity extends AppCompatActivity
        implements WordbookDetailFragment.TranslateListener, AdCloseListener, LangTextViewSelectable.ActionBarListener {

    /**
     * Replaced in onCreate by the "wordbook_id" extra, which falls back to -1 when absent.
     */
    private int wordbookId = 0;
    private boolean showProgressBar = false;
    /**
     * Shared by the fragment, the Wikipedia lookup and the Google query.
     */
    private String searchWord = null;

    /**
     * Kept so onActivityResult can refresh the fragment and reach its ad view.
     */
    private WordbookDetailFragment wordbookDetailFragment;

    //dialog for ads
    private InterstitialManager exitDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //claim saved theme
        setTheme(AdSettings.sharedInstance().wordDetailsActivityTheme);
        // The theme is applied before super.onCreate and setContentView so that the inflated
        // layout uses it.
        super.onCreate(savedInstanceState);
        //display layout of  word details
        setContentView(LayoutIds.activity_word_details);
        //check if interstitial is removed
        if (!Constant.adsRemoved) exitDialog = new InterstitialManager(this, this);
        //set background layout to favorite
        findViewById(ViewIds.root_layout)
                .setBackgroundColor(AdSettings.sharedInstance().backgroundColor);
        //retrieve WordId From Intent
        Intent intent = getIntent();
        wordbookId = intent.getIntExtra("wordbook_id", -1);
        //retrieve the word that you need to search for in your wordbook
        searchWord =
                intent.getStringExtra("word");
        //get progress bar
        showProgressBar = intent.getBooleanExtra("progress_bar", false);

        //display the result of searchs
        Bundle resultBundle = new Bundle();
        // The entry text is read straight from the launch intent and not stored in a field.
        resultBundle.putString("entry", getIntent().getStringExtra("entry"));
        resultBundle.putBoolean("progressBar", showProgressBar);
        //the implementaion of word detail fragment and make it global
        wordbookDetailFragment = new WordbookDetailFragment();
        wordbookDetailFragment.setWordBookDetailInterface(this);
        // The same object is kept in the field and in the static instance, with this activity as
        // its translate listener. Word, id and arguments are set before the transaction commits,
        // so the fragment has them when it is created.
        WordbookDetailFragment.instance = wordbookDetailFragment;
        // set the current word to the result of search
        wordbookDetailFragment.setWord(searchWord);
        //set the word in wordbookDatailFragment
        WordbookDetailFragment.instance.setWordId(wordbookId);
        //catch the article
        WordbookDetailFragment.instance.setArguments(resultBundle);
        //view data in wordDetail layout Fragement
        getSupportFragmentManager().beginTransaction()
                .replace(ViewIds.item_detail_container, WordbookDetailFragment.instance)
                .commitAllowingStateLoss();
        //make update to the buttons(wikie and google)
        updateButtonVisibility();
        //set listeners to interact with (wiki,google,setting,back)
        setupClickListeners();
    }

    private void setupClickListeners() {
        findViewById(ViewIds.details).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The header's details button acts as back, so it goes through the same
                // ad-then-finish path as the system back key.
                onBackPressed();
            }
        });

        findViewById(ViewIds.settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WordDetailsActivity.this, SettingsActivity.class);
                intent.putExtra("switchToHomeKey", "FromDetailsActivity");
                // The result comes back under SETTINGS_REQUEST_CODE; on RESULT_OK the buttons and
                // the fragment are refreshed.
                startActivityForResult(intent, Constant.SETTINGS_REQUEST_CODE);
                overridePendingTransition(Anim.enter, Anim.exit);
            }
        });
        findViewById(ViewIds.wikipedia).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The loading dialog stays up until the lookup answers, and both the error and the
                // success paths dismiss it.
                final Dialog dialog = new Dialog(WordDetailsActivity.this);
                UiHelper.Companion.showLoadingDialog(dialog, WordDetailsActivity.this);
                WikipediaLinkService.sharedInstance()
                        .findArticleLink(searchWord, new WikipediaLinkService.LinkCallback() {
                            @Override
                            public void onError() {
                                // The callbacks may arrive off the main thread; the dialog
                                // and toast must be touched on the UI thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialog.dismiss();
                                        Toast.makeText(
                                                WordDetailsActivity.this,
                                                getString(StringRes.no_page_wikipedia),
                                                Toast.LENGTH_SHORT
                                        ).show();
                                    }
                                });
                            }

                            @Override
                            public void onFinish(final String link) {
                                // The article link is used directly as the page address for the
                                // browser screen.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent intent =
                                                new Intent(WordDetailsActivity.this, BrowserActivity.class);
                                        intent.putExtra("url", link);
                                        intent.putExtra("title", getString(StringRes.wikipedia));
                                        dialog.dismiss();
                                        // Started under REQUEST_HOME_CODE, so a 222 result from
                                        // the browser screen is passed on by onActivityResult.
                                        startActivityForResult(intent, Constant.REQUEST_HOME_CODE);
                                    }
                                });
                            }
                        });
            }
        });

        findViewById(ViewIds.google).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This replaces the activity's stored intent with the browser intent, which is
                // then filled and launched. Later getIntent calls in this activity return it.
                setIntent(new Intent(WordDetailsActivity.this, BrowserActivity.class));
                // The word is URL-encoded, so spaces or symbols in it stay in the query.
                getIntent().putExtra("url", "https://www.google.com/search?q=" + Uri.encode(searchWord));
                getIntent().putExtra("title", getString(StringRes.google));
                startActivityForResult(getIntent(), Constant.REQUEST_HOME_CODE);
            }
        });
    }

    /**
     * Each flag is read from the "PREFERENCES_KEY" file, and the flag's own default is used when
     * no value is stored. GONE also frees the button's space in the layout. This runs in onCreate
     * and again after settings return RESULT_OK.
     */
    private void updateButtonVisibility() {
        SharedPreferences sharedPreferences = getSharedPreferences(
                "PREFERENCES_KEY",
                Context.MODE_PRIVATE
        );
        boolean wikipediaEnabled = sharedPreferences.getBoolean(
                FeatureFlag.WIKIPEDIA.getKey(this), FeatureFlag.WIKIPEDIA.isEnabled()
        );
        boolean googleEnabled = sharedPreferences.getBoolean(
                FeatureFlag.GOOGLE.getKey(this), FeatureFlag.GOOGLE.isEnabled()
        );
        findViewById(ViewIds.google).setVisibility(googleEnabled ? View.VISIBLE : View.GONE);
        findViewById(ViewIds.wikipedia).setVisibility(wikipediaEnabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void startTranslate(String word, boolean isEnglish, Boolean translateFromEnglish) {
        Intent intent = new Intent();
        intent.putExtra(MainActivity.wordExtraKey, word);
        // The language extra is always MODE_ANOTHER_TO_MAIN; the direction is carried by the two
        // boolean extras instead.
        intent.putExtra(MainActivity.languageExtraKey, LanguageMode.MODE_ANOTHER_TO_MAIN.getName());
        // main for preferences to specify MODE_MAIN_TO_ANOTHER or MODE_ANOTHER_TO_MAIN
        intent.putExtra("isEnglish", isEnglish);
        intent.putExtra("translateFromEnglish", translateFromEnglish);
        // The word goes back to the caller under languageResultCode, and finishing hands control
        // to that caller.
        setResult(MainActivity.languageResultCode, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Objects.equals(Constant.SETTINGS_REQUEST_CODE, requestCode) && resultCode == Activity.RESULT_OK) {
            updateButtonVisibility();
            wordbookDetailFragment.updateView();
        }

        // A 222 result is re-sent with the same code before finishing, so it moves up each screen
        // that reacts to it the same way.
        if (Objects.equals(Constant.REQUEST_HOME_CODE, requestCode) && resultCode == 222) {
            setResult(222);
            finish();
        }
        // This check ignores the request code: any RESULT_OK while ads are removed hides the ad
        // view inside the fragment's layout.
        if (resultCode == Activity.RESULT_OK) if (Constant.adsRemoved) {
            View adContainer = wordbookDetailFragment.getView()
                    .findViewById(ViewIds.admobView);
            adContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before the ad is shown, so the caller still gets RESULT_OK when
        // onAdClose finishes later.
        setResult(Activity.RESULT_OK);
        if (!Constant.adsRemoved) {
            exitDialog.show();
        } else finish();
        // The back button stays disabled while the interstitial is up, so extra taps don't start
        // the exit again; onAdClose turns it back on.
        findViewById(ViewIds.details).setEnabled(false);
    }

    @Override
    public void onCalledEmptySelection() {
        // Toast.makeText is given the string resource id directly.
        Toast.makeText(this, StringRes.nothing_selected, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSearchEnglishWord(String word) {
        // An English word sets both isEnglish and translateFromEnglish to true;
        // onSearchAnotherWord sets both to false.
        startTranslate(word, true, true);
    }

    @Override
    public void onSearchAnotherWord(String word) {
        startTranslate(word, false, false);
    }

    @Override
    public void onCalledSharedSelection(String text) {
        // The chooser is given a null title, so the system's default chooser title is used.
        startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, text), null));
    }

    // The header bar gives way to the selection's action bar while a word is selected.
    @Override
    public void onActionBarShow() {
        ((View) findViewById(ViewIds.details).getParent()).setVisibility(View.VISIBLE);
    }

    /**
     * The back button's parent is treated as the header bar, so the button and its siblings hide
     * and show together.
     */
    @Override
    public void onActionBarHide() {
        ((View) findViewById(ViewIds.details).getParent()).setVisibility(View.GONE);
    }

    @Override
    public void onAdClose() {
        // The result was already set in onBackPressed, so finishing here returns RESULT_OK.
        findViewById(ViewIds.details).setEnabled(true);
        finish();
    }
}
