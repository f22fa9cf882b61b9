/*
 * Shows one wordbook entry as HTML in a selectable text view, with buttons to speak the word, to
 * add it to or remove it from a favorites content provider, and a helper image found by an image
 * search. The host supplies the word, its id and a translate listener through setters, and the
 * entry text through fragment arguments or setNewArguments; bundles that arrive before the view
 * exists wait in pendingArguments and are applied from onViewCreated. updateView renders the entry
 * and wires text selection so that picked text goes to the listener. Favorite rows are keyed by
 * the word id and a language name that depends on the global navigation mode and the current data
 * entry. The helper image comes from a URL saved per word in shared preferences, or else from the
 * search's first result, and the search's list also feeds the image grid opened by tapping the
 * image.
 */
package com.eltefen.codebhak.wordbook;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.eltefen.codebhak.activities.ImageGridActivity;
import com.eltefen.codebhak.data.AppState;
import com.eltefen.codebhak.data.favorite.WordbookFavoritesProvider;
import com.eltefen.codebhak.data.mode.ImageNames;
import com.eltefen.codebhak.data.mode.LanguageMode;
import com.eltefen.codebhak.selector.LangTextViewSelectable;

import app.dictionary.AdFragment;
import app.dictionary.ImageSearch;
import app.dictionary.R;
import ads.interstitial.AdSettings;
import app.constants.Constant;
import app.favorites.BaseFragment;
import app.settings.FeatureFlag;
import app.translate.SelectionCallback;

import java.io.IOException;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.List;

import okhttp3.Call;

public class WordbookDetailFragment extends BaseFragment implements View.OnClickListener, TextToSpeech.OnInitListener {
    /**
     * Request code that ties the image grid launched in onClick to the reload in onActivityResult.
     */
    private static final Integer IMAGE_REQUEST_CODE = 1800;
    public static WordbookDetailFragment instance;

    /**
     * Assigned in updateView only when an entry exists; translateSelection reads its selection, so
     * selection actions depend on updateView having run with an entry.
     */
    private TextView itemText;

    /**
     * Kept per instance: the bundle that setNewArguments holds until the view exists.
     */
    private boolean viewCreated = false;
    private Bundle pendingArguments;

    /**
     * Favorite lookups and the saved-image key both use this id; the favorite buttons are only
     * updated when it is non-null, so it should be set before the view is created.
     */
    private Integer wordId;
    /**
     * Result list of the last image search; null until a search responds, which makes onClick show
     * a wait message instead of opening the grid.
     */
    private List<String> imageUrls;
    private TranslateListener detailListener;
    private Boolean progressVisible = false;
    /**
     * Starts true so nothing is rendered until an entry arrives through the arguments or
     * setNewArguments.
     */
    private boolean noEntry = true;
    /**
     * Created lazily by the speak button, or eagerly in onCreate when auto-speak is on; onInit
     * speaks the word once the engine is ready.
     */
    private TextToSpeech tts;
    private String word = "";
    private String entry = "";
    private View rootView;
    /**
     * Set while the helper image still lacks a picture; a search response only fills the image
     * while this is true.
     */
    private boolean imageNeeded = false;

    /**
     * Inserts one favorites row keyed by the word id, the word text and getWordLanguage's name,
     * then refreshes the options menu and marks the host result OK; does nothing when detached.
     */
    private void addFavorite(int wordbookId, String word) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("wordbookID", wordbookId);
        values.put("word", word);
        values.put("wordLanguage", getWordLanguage());

        activity.getContentResolver().insert(WordbookFavoritesProvider.CONTENT_URI, values);
        activity.invalidateOptionsMenu();
        activity.setResult(Activity.RESULT_OK);
        displayToast(getString(R.string.toast_favorite_added));
    }

    /**
     * Returns pixels, which updateView applies with COMPLEX_UNIT_PX; the detached fallback of 12
     * is a raw number, not a dimension resource, and an index of -1 from an unmatched preference
     * falls to the medium default.
     */
    private float getTextSize() {
        if (getContext() == null) {
            return 12;
        }

        switch (getTextSizeIndex()) {
            case 0:
                return getContext().getResources().getDimension(R.dimen.small);
            case 1:
                return getContext().getResources().getDimension(R.dimen.medium);
            case 2:
                return getContext().getResources().getDimension(R.dimen.large);
            default:
                return getContext().getResources().getDimension(R.dimen.medium);
        }
    }

    /**
     * In favorites or history mode the stored language follows the list being shown: if
     * AppState.listLanguage equals the current entry's name, that name is used, otherwise the
     * other of the two LanguageMode names. Example: the current mode is MODE_ANOTHER_TO_MAIN and
     * the list language differs, so MODE_MAIN_TO_ANOTHER is returned. With no navigation mode the
     * result is empty.
     */
    private String getWordLanguage() {
        StringBuilder sb = new StringBuilder();
        if (ImageNames.navigationMode != null) {
            switch (ImageNames.navigationMode) {
                case WORDBOOK_FAVORITES:
                case WORDBOOK_HISTORY:
                    String currentLanguage = AdSettings.sharedInstance().dataEntry.getName();
                    if (AppState.listLanguage.equals(currentLanguage)) {
                        sb.append(currentLanguage);
                    } else {
                        if (currentLanguage.equals(LanguageMode.MODE_ANOTHER_TO_MAIN.getName())) {
                            sb.append(LanguageMode.MODE_MAIN_TO_ANOTHER.getName());
                        } else {
                            sb.append(LanguageMode.MODE_ANOTHER_TO_MAIN.getName());
                        }
                    }
                    break;
                default:
                    sb.append(AdSettings.sharedInstance().dataEntry.getName());
                    break;
            }
        }
        return sb.toString();
    }

    /**
     * Maps the stored text-size preference to its position in the entries array by substring
     * match, so the first entry containing the stored value wins; returns -1 when none contains
     * it.
     */
    private Integer getTextSizeIndex() {
        String[] textSizeList = getResources().getStringArray(R.array.pref_textSize_entries);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        String textSize = prefs.getString(getResources().getString(R.string.pref_textSize_key), "");

        for (int i = 0; i < textSizeList.length; i++) {
            if (textSizeList[i].contains(textSize)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Counts provider rows that match the id and a language: the list language in favorites or
     * history mode, otherwise the current entry's name. With no navigation mode no query runs and
     * the result is false.
     */
    private boolean isFavorite(int wordId) {
        Activity activity = getActivity();
        if (activity == null) {
            return false;
        }

        boolean isFavorite = false;
        String[] projections = {"_id", "wordLanguage"};

        if (ImageNames.navigationMode != null) {
            String[] selectionArgs;
            switch (ImageNames.navigationMode) {
                case WORDBOOK_FAVORITES:
                case WORDBOOK_HISTORY: {
                    selectionArgs = new String[]{Integer.toString(wordId), AppState.listLanguage};
                    break;
                }
                default:
                    selectionArgs = new String[]{Integer.toString(wordId),
                            AdSettings.sharedInstance().dataEntry.getName()};
                    break;
            }

            Cursor cursor = activity.getContentResolver().query(
                    WordbookFavoritesProvider.CONTENT_URI,
                    projections,
                    "wordbookID = ? ANd wordLanguage = ?",
                    selectionArgs,
                    null);

            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    isFavorite = true;
                }
                // Closed on every non-null result, since only the count is needed.
                cursor.close();
            }
        }

        return isFavorite;
    }

    /**
     * True only when every character can be encoded in US-ASCII.
     */
    private static boolean isAscii(String string) {
        return StandardCharsets.US_ASCII.newEncoder().canEncode(string);
    }

    /**
     * Consumes pendingArguments; once the view is created, a later setNewArguments call applies
     * its bundle at once.
     */
    private void applyPendingArguments() {
        // Guards updateView, which dereferences rootView; while it is still null the bundle stays
        // pending.
        if (rootView != null) {
            // The entry, as onCreate takes it from the arguments, and progressBar.
            noEntry = !pendingArguments.containsKey("entry");
            entry = pendingArguments.getString("entry");
            progressVisible = pendingArguments.getBoolean("progressBar");

            updateView();
            // Cleared only after rendering, so a null here means nothing is waiting.
            pendingArguments = null;
        }
    }

    /**
     * Each favorite tap writes to the provider and then swaps which of the two icons is visible,
     * so the visible icon mirrors the row just written.
     */
    private void setupButtons(final View view) {
        ImageView speak = view.findViewById(R.id.voiceImage);
        ImageView addFavorite = view.findViewById(R.id.addFavorite);
        ImageView removeFavorite = view.findViewById(R.id.removeFavorite);

        // The first tap creates the engine, whose onInit calls speakWord as well.
        speak.setOnClickListener(v -> {
            if (tts == null) {
                tts = new TextToSpeech(WordbookDetailFragment.this.getContext(), WordbookDetailFragment.this);
            }
            speakWord();
        });

        addFavorite.setOnClickListener(v -> {
            addFavorite(wordId, word);
            view.findViewById(R.id.addFavorite).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.removeFavorite).setVisibility(View.VISIBLE);
        });

        removeFavorite.setOnClickListener(v -> {
            removeFavorite(wordId);
            view.findViewById(R.id.removeFavorite).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.addFavorite).setVisibility(View.VISIBLE);
        });
    }

    private void speakWord() {
        // QUEUE_FLUSH drops anything still queued, so repeated taps restart the word rather than
        // stacking it.
        tts.speak(word, TextToSpeech.QUEUE_FLUSH, null);
    }

    /**
     * Deletes the row that addFavorite inserted: without a navigationMode its language is
     * getWordLanguage's empty name.
     */
    private void removeFavorite(int wordbookId) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The language argument follows the same per-mode choice that isFavorite makes, so the
        // delete targets the row the buttons reflect.
        String[] selectionArgs;
        if (ImageNames.navigationMode == null) {
            selectionArgs = new String[]{Integer.toString(wordbookId), getWordLanguage()};
        } else switch (ImageNames.navigationMode) {
            case WORDBOOK_FAVORITES:
            case WORDBOOK_HISTORY:
                selectionArgs = new String[]{Integer.toString(wordbookId), AppState.listLanguage};
                break;
            default:
                selectionArgs = new String[]{Integer.toString(wordbookId),
                        AdSettings.sharedInstance().dataEntry.getName()};
                break;
        }

        getActivity().getContentResolver().delete(
                WordbookFavoritesProvider.CONTENT_URI,
                "wordbookID = ? ANd wordLanguage = ?",
                selectionArgs);

        // The options menu and the result are refreshed as in addFavorite, so the host sees the
        // change.
        getActivity().invalidateOptionsMenu();
        activity.setResult(Activity.RESULT_OK);
        displayToast(getString(R.string.toast_favorite_removed));
    }

    /**
     * Takes the current selection of itemText, flags whether it is pure ASCII, and hands it to the
     * listener together with whether a translate or English action was chosen. Below KitKat the
     * ASCII flag is reported as false without checking.
     */
    private void translateSelection(Boolean fullText) {
        int min = itemText.getSelectionStart();
        int max = itemText.getSelectionEnd();
        String selectedText = itemText.getText().toString().substring(min, max);
        boolean isAscii = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            isAscii = isAscii(selectedText);
        } else {
            isAscii = false;
        }
        detailListener.startTranslate(selectedText, isAscii, fullText);
    }

    /**
     * Shows exactly one of the two icons, based on the provider; with a null wordId both keep
     * their layout visibility.
     */
    private void updateFavoriteButtons(View view) {
        ImageView addFavorite = view.findViewById(R.id.addFavorite);
        ImageView removeFavorite = view.findViewById(R.id.removeFavorite);

        if (wordId != null) {
            if (isFavorite(wordId)) {
                addFavorite.setVisibility(View.INVISIBLE);
                removeFavorite.setVisibility(View.VISIBLE);
            } else {
                addFavorite.setVisibility(View.VISIBLE);
                removeFavorite.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Loads a saved image for the word first, then runs an image search unless the feature flag is
     * off. The search runs even when a saved image was shown, because its list feeds the image
     * grid; its response only replaces the picture while imageNeeded is still true.
     */
    private void loadHelperImage() {
        imageNeeded = true;

        final Context context = getContext();
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(ImageGridActivity.imageKey, Context.MODE_PRIVATE);
            // Saved URLs are keyed by the word id as text in the imageKey preferences.
            String selectedImage = sharedPreferences.getString(String.valueOf(wordId), "");

            if (selectedImage.length() > 0 && getView() != null) {
                ImageView helperImage = getView().findViewById(R.id.helperImageView);
                com.bumptech.glide.Glide.
                        with(context).load(selectedImage).
                        into(helperImage);
                imageNeeded = false;
            }

            // With no context, these preferences are skipped and the search runs regardless of the
            // flag.
            SharedPreferences preferences = context.getSharedPreferences("PREFERENCES_KEY", Context.MODE_PRIVATE);
            boolean imageSearchEnabled = preferences.getBoolean(FeatureFlag.IMAGE_SEARCH.getKey(context),
                    FeatureFlag.IMAGE_SEARCH.isEnabled());
            if (!imageSearchEnabled) {
                return;
            }
        }

        ImageSearch.ImageSearchBuilder builder = ImageSearch.ImageSearchBuilder.newBuilder(getActivity());
        builder.query(word);

        builder.build().enqueue(new ImageSearch.ImageSearchCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                // Posted through runOnUiThread so that the toast is shown on the main thread.
                activity.runOnUiThread(() -> Toast.makeText(context, "Images are not loaded", Toast.LENGTH_SHORT).show());
            }

            @Override
            public void onResponse(Call call, List<String> urls) {
                // Stored before the checks, so onClick can open the grid even when no picture is
                // needed.
                imageUrls = urls;
                View view = getView();
                if (imageNeeded && view != null) {
                    if (urls.size() > 0 && context != null) {
                        ImageView helperImage = view.findViewById(R.id.helperImageView);
                        CharSequence[] urlArray = new CharSequence[1];
                        urlArray[0] = urls.get(0);

                        com.bumptech.glide.RequestBuilder<Drawable> request = com.bumptech.glide.Glide.with(context).load(urlArray[0]);
                        // The second URL, when there is one, is the fallback load.
                        if (urls.size() > 1) {
                            request.error(com.bumptech.glide.Glide.with(context).load(urls.get(1)));
                        }

                        // Both callbacks return false, so Glide still delivers the image or the
                        // error to the target as usual; the failure hook only puts the second URL
                        // into urlArray.
                        request.listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                                if (urls.size() > 1) urlArray[0] = urls.get(1);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }
                        });
                        request.into(helperImage);

                        // The result shown is remembered as the word's image
                        urlArray[0] = urls.get(0);
                        SharedPreferences sharedPreferences = context.getSharedPreferences(ImageGridActivity.imageKey, Context.MODE_PRIVATE);
                        // The next loadHelperImage reads this key, shows the URL directly and
                        // clears imageNeeded.
                        sharedPreferences.edit().putString(String.valueOf(wordId), urlArray[0].toString()).apply();
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for any result code, so the image is read again from preferences even if the grid
        // was cancelled.
        if (requestCode == IMAGE_REQUEST_CODE) {
            loadHelperImage();
        }
    }

    @Override
    public void onClick(View v) {
        // The grid needs the search list; before it arrives, a tap only shows a wait message.
        if (v.getId() == R.id.helperImageView) {
            if (imageUrls != null && imageUrls.size() > 0) {
                Intent intent = new Intent(getActivity(), ImageGridActivity.class);
                intent.putExtra("urls", (Serializable) imageUrls);
                intent.putExtra("wordId", wordId);
                intent.putExtra("switchToHomeKey", "FromDetailsActivity");
                startActivityForResult(intent, IMAGE_REQUEST_CODE);
            } else {
                Toast.makeText(getActivity(),
                        getContext().getString(R.string.please_wait_to_load), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // An entry in the initial arguments is read here, so the first updateView in onCreateView
        // renders it.
        if (getArguments() != null && getArguments().containsKey("entry")) {
            noEntry = false;
            entry = getArguments().getString("entry");
            progressVisible = getArguments().getBoolean("progressBar");
        }

        if (getContext() == null) {
            return;
        }

        SharedPreferences preferences = getContext().getSharedPreferences("PREFERENCES_KEY", Context.MODE_PRIVATE);
        boolean autoSpeak = preferences.getBoolean(FeatureFlag.AUTO_SPEAK.getKey(getContext()),
                FeatureFlag.AUTO_SPEAK.isEnabled());
        // With auto-speak on, the engine is created now and onInit speaks the word, except in
        // MODE_ANOTHER_TO_MAIN, where no engine is made until the speak button is tapped. The word
        // spoken is whatever setWord has stored by then.
        if (autoSpeak) {
            if (AdSettings.sharedInstance().dataEntry == LanguageMode.MODE_ANOTHER_TO_MAIN) {
                return;
            }
            tts = new TextToSpeech(getContext(), this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // rootView must be assigned before updateView runs and before any pending bundle is
        // applied.
        rootView = inflater.inflate(R.layout.fragment_item_detail, container, false);
        rootView.findViewById(R.id.helperImageView).setOnClickListener(this);
        // Reads the favorites provider, so setWordId has to be called before the view is created
        // for the icons to reflect the stored row.
        updateFavoriteButtons(rootView);
        setupButtons(rootView);

        updateView();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Stopping and then shutting down releases the speech engine, which may come from onCreate
        // or from the speak button.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public void onInit(int status) {
        // Speaks whatever the status value is.
        speakWord();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called here rather than in onCreateView because it reads getView(), which is only set
        // after onCreateView returns.
        loadHelperImage();
        // Set before the pending check, so later setNewArguments calls apply their bundles
        // immediately.
        viewCreated = true;
        if (pendingArguments != null) {
            applyPendingArguments();
        }

        // The ad fragment goes through the host activity's fragment manager into the admobView
        // container of this fragment's own layout.
        if (!Constant.adsRemoved && Constant.adsEnabled) {
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            FragmentManager manager = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.admobView, new AdFragment());
            ft.commit();
        }
    }

    /**
     * The bundle is held by this instance and is applied right away once its view has been
     * created.
     */
    public void setNewArguments(Bundle wordBookInfo) {
        // A bundle passed before the view exists overwrites any earlier pending one, so only the
        // latest is applied.
        pendingArguments = wordBookInfo;
        if (viewCreated) {
            applyPendingArguments();
        }
    }

    public void setWordBookDetailInterface(TranslateListener listener) {
        detailListener = listener;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public void setWordId(Integer wordId) {
        this.wordId = wordId;
    }

    /**
     * Renders only when an entry is present; the casts require the item_detail view to be a
     * LangTextViewSelectable and the host activity to implement its ActionBarListener. The helper
     * image is hidden when image search is off, whether or not there is an entry.
     */
    public void updateView() {
        if (!noEntry) {
            ProgressBar pb = rootView.findViewById(R.id.progressBar);
            itemText = rootView.findViewById(R.id.item_detail);
            ((LangTextViewSelectable) itemText).setOnLangTextViewLongClickListener((LangTextViewSelectable.ActionBarListener) getActivity());
            float textSize = getTextSize();
            itemText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            // The entry text is HTML and is rendered through Html.fromHtml.
            itemText.setText(Html.fromHtml(entry));

            registerForContextMenu(itemText);
            SelectionCallback selectionCallback = new SelectionCallback(getContext());
            selectionCallback.setOnClick(selectionId -> {
                // Either the translate or the english action sets the full-text flag; any other
                // menu id sends false.
                Boolean toEnglish = selectionId == R.id.translate || selectionId == R.id.english;
                translateSelection(toEnglish);
            });
            itemText.setCustomSelectionActionModeCallback(selectionCallback);

            if (progressVisible) {
                pb.setVisibility(View.VISIBLE);
            } else {
                pb.setVisibility(View.GONE);
            }
        }

        Context context = getContext();
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("PREFERENCES_KEY",
                Context.MODE_PRIVATE);
        boolean imageSearchEnabled = sharedPreferences.getBoolean(FeatureFlag.IMAGE_SEARCH.getKey(getContext()),
                FeatureFlag.IMAGE_SEARCH.isEnabled());
        if (!imageSearchEnabled) {
            rootView.findViewById(R.id.helperImageView).setVisibility(View.GONE);
        }
    }

    /**
     * Receives the selected text, whether it is pure ASCII, and whether a translate or English
     * action picked it.
     */
    public interface TranslateListener {
        void startTranslate(String query, boolean inAscii, Boolean toEnglish);
    }
}
