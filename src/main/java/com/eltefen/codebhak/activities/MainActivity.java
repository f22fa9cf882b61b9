/*
 * onCreate builds the tab pager, the drawer and the search box. It then registers this activity as
 * the listener that the fragments, SettingsActivity, ImageGridActivity and the billing client
 * report to. The current lookup direction lives in the shared AdSettings.dataEntry and drives the
 * switch button's flag, the direction of history rows and AppState.listLanguage. Returns arrive in
 * onActivityResult: a language result or a successful scan moves the pager to Translate and hands
 * the text to TranslateFragment, while a return from the word details refreshes Browse and is
 * passed to every fragment. A purchase sets Constant.adsRemoved, stores PURCHASED in the default
 * preferences and refreshes Browse and Favorites.
 */
package com.eltefen.codebhak.activities;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.eltefen.codebhak.billing.BillingClientLifecycle;
import com.eltefen.codebhak.data.AppState;
import com.eltefen.codebhak.data.mode.ImageNames;
import com.eltefen.codebhak.data.mode.LanguageMode;
import com.eltefen.codebhak.data.mode.NavigationMode;
import com.eltefen.codebhak.navigationdrawer.NavigationDrawerFragment;
import com.eltefen.codebhak.wordbook.WordbookFragment;
import com.google.android.material.tabs.TabLayout;

import ads.interstitial.AdSettings;
import app.adapters.FragmentListAdapter;
import app.adblock.UiHelper;
import app.constants.Constant;
import app.dictionary.PermissionUtils;
import app.favorites.FavoritesFragment;
import app.favorites.TranslateFragment;
import app.listeners.ItemSelectedListener;
import app.listeners.MainActivityListener;
import app.rater.AppRater;

/**
 * The main dictionary screen: the Browse, Favorites and Translate tabs, the drawer and the search in
 * the action bar. A chosen word is looked up (loadWord) and its entry opens in WordDetailsActivity.
 */
public class MainActivity extends BaseActionBarActivity implements ItemSelectedListener, MainActivityListener,
        NavigationDrawerFragment.NavigationDrawerCallbacks, BillingClientLifecycle.BillingInterface {

    /**
     * Request code for WordDetailsActivity; its return makes onActivityResult refresh Browse and
     * forward the result to all fragments.
     */
    public static final int wordDetailRequestCode = 7770;
    /**
     * A result code, not a request code: onActivityResult checks it first, so any returning screen
     * that sets it with data is routed to Translate.
     */
    public static final int languageResultCode = 7771;
    /**
     * Extra holding the word to translate in a languageResultCode result.
     */
    public static final String wordExtraKey = "word";
    public static final String languageExtraKey = "language";

    /**
     * Titles in pager order: 0 Browse, 1 Favorites, 2 Translate, the same order in which the
     * fragments are added to the adapter. The setCurrentItem(0) and setCurrentItem(2) calls below
     * rely on this order.
     */
    private static final int[] TAB_TITLES = {R.string.tab_browse, R.string.tab_favorites, R.string.tab_translate};

    private DrawerLayout drawerLayout;
    private ViewPager viewPager;
    private NavigationDrawerFragment drawerFragment;
    private WordbookFragment wordbookFragment;
    private FavoritesFragment favoritesFragment;
    private TranslateFragment translateFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Defaults are filled only when unset, so a direction or mode already chosen in this
        // process survives the activity being recreated.
        if (AdSettings.sharedInstance().dataEntry == null) {
            AdSettings.sharedInstance().dataEntry = LanguageMode.MODE_MAIN_TO_ANOTHER;
        }
        if (ImageNames.navigationMode == null) {
            ImageNames.navigationMode = NavigationMode.WORDBOOK_BROWSE;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AppRater.app_launched(this);
        Toolbar toolbar = findViewById(R.id.actionBar);
        setSupportActionBar(toolbar);
        drawerLayout = findViewById(R.id.drawer_layout);
        setPermissionsView(drawerLayout);

        // Fresh instances serve on a first start; the loop below swaps in any instances that were
        // restored.
        wordbookFragment = new WordbookFragment();
        favoritesFragment = FavoritesFragment.Companion.newInstance();
        translateFragment = TranslateFragment.Companion.newInstance(null, null);
        // After a re-creation (turning the phone) the pager shows the restored tabs: use those.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof WordbookFragment) {
                wordbookFragment = (WordbookFragment) fragment;
            } else if (fragment instanceof FavoritesFragment) {
                favoritesFragment = (FavoritesFragment) fragment;
            } else if (fragment instanceof TranslateFragment) {
                translateFragment = (TranslateFragment) fragment;
            }
        }
        // Runs after the restored fragments are picked, so the listeners land on the instances the
        // pager actually shows.
        updateFragmentsListener();
        // Purchases report back through onPurchased and alreadyOwned.
        BillingClientLifecycle.getInstance(getApplication()).setBillingInterface(this);
        FragmentListAdapter adapter = new FragmentListAdapter(getSupportFragmentManager());
        adapter.addFragment(wordbookFragment);
        adapter.addFragment(favoritesFragment);
        adapter.addFragment(translateFragment);
        viewPager = findViewById(R.id.viewPager);
        // A limit equal to the tab count (3) keeps every page's fragment attached once it is
        // created, instead of dropping pages that are far from the current one.
        viewPager.setOffscreenPageLimit(TAB_TITLES.length);
        viewPager.setAdapter(adapter);
        TabLayout tabs = findViewById(R.id.tabs);
        // setupWithViewPager makes one tab per adapter page with the adapter's titles, so the
        // titles from TAB_TITLES are set afterwards; getTabAt(i) returns null if the adapter has
        // fewer pages than TAB_TITLES.
        tabs.setupWithViewPager(viewPager);
        for (int i = 0; i < TAB_TITLES.length; i++) {
            tabs.getTabAt(i).setText(TAB_TITLES[i]);
        }

        drawerFragment = new NavigationDrawerFragment();
        // commitNow attaches the drawer fragment synchronously, before setUpDrawerToggle is called
        // on it.
        getSupportFragmentManager().beginTransaction().replace(R.id.navigation_drawer, drawerFragment).commitNow();
        drawerFragment.setUpDrawerToggle(R.id.navigation_drawer, drawerLayout, toolbar);
        SearchView searchView = findViewById(R.id.searchView);
        searchView.setSearchableInfo(((SearchManager) getSystemService(SEARCH_SERVICE)).getSearchableInfo(getComponentName()));

        ImageView switchLanguage = findViewById(R.id.switchLanguage);
        showDirection(switchLanguage);
        switchLanguage.setOnClickListener(view -> switchDirection(switchLanguage));
    }

    /** The direction button's steps: the other direction, its flag and the Browse list. */
    private void switchDirection(ImageView switchLanguage) {
        // The direction is flipped first, so showDirection and startLoading both read the new
        // value.
        UiHelper.Companion.switchLanguage();
        showDirection(switchLanguage);
        wordbookFragment.startLoading();
    }

    private void showDirection(ImageView switchLanguage) {
        // MODE_MAIN_TO_ANOTHER shows switchAbFlag; any other mode shows switchBaFlag.
        boolean fromEnglish = AdSettings.sharedInstance().dataEntry == LanguageMode.MODE_MAIN_TO_ANOTHER;
        switchLanguage.setImageDrawable(fromEnglish ? AdSettings.sharedInstance().switchAbFlag
                : AdSettings.sharedInstance().switchBaFlag);
    }

    @Override
    public void onItemSelected(String message, Integer id, String word, String language) {
        // Favourites keep the direction each word was saved in; the other lists use the current one.
        if (language == null) {
            // A null language resets the navigation mode to browse and keeps the current
            // direction.
            ImageNames.navigationMode = NavigationMode.WORDBOOK_BROWSE;
        } else if (AdSettings.sharedInstance().dataEntry != LanguageMode.getModeFromName(language)) {
            // For example, a word saved as MODE_ANOTHER_TO_MAIN while MODE_MAIN_TO_ANOTHER is
            // current triggers a switch, which also updates the flag and reloads Browse before the
            // lookup.
            switchDirection(findViewById(R.id.switchLanguage));
        }
        // Set after any switch, so it names the direction in which the word is actually looked up.
        AppState.listLanguage = AdSettings.sharedInstance().dataEntry.getName();
        loadWord(word);
    }

    @Override
    public void onDataMapWasLoaded(String entry, String wordbookId, String word) {
        // "42" gives id 42 and a history row; an empty id gives -1, which skips history but still
        // opens the entry. A non-numeric id makes parseInt throw NumberFormatException.
        int id = wordbookId.isEmpty() ? -1 : Integer.parseInt(wordbookId);
        if (id != -1) {
            // The history row stores the direction that is current when the entry opens.
            addHistory(id, word, AdSettings.sharedInstance().dataEntry);
        }
        Intent intent = new Intent(this, WordDetailsActivity.class);
        intent.putExtra("wordbook_id", id);
        intent.putExtra("word", word);
        intent.putExtra("progress_bar", false);
        intent.putExtra("entry", entry);
        // The request code routes the return to the refresh branch of onActivityResult.
        startActivityForResult(intent, wordDetailRequestCode);
    }

    /**
     * A search from the action bar: a submitted text, or a chosen suggestion as the provider's
     * phrase/<id>. The word is looked up and the Browse list moves to it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String word = intent.getStringExtra(SearchManager.QUERY);
        // A chosen suggestion arrives as ACTION_VIEW with a content URI, and its phrase column
        // replaces any query text. If the cursor has no row, the word becomes "" and is still
        // looked up.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            try (Cursor phrase = getContentResolver().query(intent.getData(), null, null, null, null)) {
                word = phrase.moveToFirst() ? phrase.getString(phrase.getColumnIndex("phrase")) : "";
            }
        }
        // An intent that has neither a query nor the view action leaves word null and does
        // nothing.
        if (word != null) {
            loadWord(word);
            wordbookFragment.selectItem(0, word);
        }
    }

    @Override
    public void onPurchased() {
        // The flag is held in memory for this run and in the default preferences under PURCHASED
        // for later starts.
        Constant.adsRemoved = true;
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("PURCHASED", true).apply();
        onFragmentsCommunication();
    }

    @Override
    public void alreadyOwned() {
        // A purchase that is already owned is handled like a new one, then the purchased alert is
        // shown.
        onPurchased();
        UiHelper.Companion.showPurchasedAlert(getLayoutInflater(), this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == languageResultCode && data != null) {
            // A word selected in an entry: the Translate tab translates it.
            LanguageMode mode = data.getBooleanExtra("isEnglish", false)
                    ? LanguageMode.MODE_MAIN_TO_ANOTHER : LanguageMode.MODE_ANOTHER_TO_MAIN;
            viewPager.setCurrentItem(2);
            // The word and the mode are repackaged under the keys result and language before
            // reaching TranslateFragment.
            translateFragment.translateText(new Intent().putExtra("result", data.getStringExtra(wordExtraKey))
                    .putExtra("language", mode));
            // Each handled branch returns, so a result is never also passed to the branches below.
            return;
        }
        // Only RESULT_OK moves to Translate; a cancelled scan falls through and, since its request
        // code is not wordDetailRequestCode, does nothing more.
        if (requestCode == Constant.TRANSLATE_REQUEST_CODE && resultCode == RESULT_OK) {
            viewPager.setCurrentItem(2);
            translateFragment.onActivityResult(requestCode, resultCode, data);
            return;
        }
        if (requestCode == wordDetailRequestCode) {
            wordbookFragment.notifyChange();
            // Every fragment in the manager receives the result, the drawer fragment included.
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Opens the scan screen: the CameraX one from Lollipop on, the old camera one before. Its text comes back to
     * the Translate tab.
     */
    @Override
    public void onStartCameraActivity() {
        // The request code is TRANSLATE_REQUEST_CODE, so a RESULT_OK return takes the scan branch
        // of onActivityResult.
        Class<?> scanScreen = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                ? CameraPreviewActivity21.class : CameraPreviewActivity.class;
        // The old screen keeps its photo folder under "path".
        startActivityForResult(new Intent(this, scanScreen).putExtra("path", getFilesDir().getPath()),
                Constant.TRANSLATE_REQUEST_CODE);
    }

    @Override
    public void lockOrUnLockDrawer(boolean state) {
        if (state) {
            drawerFragment.lockNavigationDrawer();
        } else {
            drawerFragment.unLockNavigationDrawer();
        }
    }

    @Override
    public void openNavigationDrawer() {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    @Override
    public void startImageDetection() {
        // Without camera permission, only the permission request is made; the scan screen is not
        // opened on this call.
        if (PermissionUtils.hasCameraPermission(this)) {
            onStartCameraActivity();
        } else {
            PermissionUtils.requestCameraPermission(this, drawerLayout);
        }
    }

    @Override
    public void onFragmentsCommunication() {
        // Refreshes Browse and Favorites only; Translate is not notified.
        wordbookFragment.notifyChange();
        favoritesFragment.updateFavoritesList();
    }

    @Override
    public void updateFragmentsListener() {
        // The static listeners on SettingsActivity and ImageGridActivity are reassigned on every
        // onCreate, so they point at the newest activity instance.
        favoritesFragment.fragmentsCommunicationListener = this;
        translateFragment.fragmentsCommunicationListener = this;
        SettingsActivity.Companion.setFragmentsCommunicationListener(this);
        ImageGridActivity.mainActivityListener = this;
    }

    @Override
    public void switchToHomeFragment() {
        // Tab 0 is Browse.
        viewPager.setCurrentItem(0);
    }
}
