/*
 * Shows a phrase list in a RecyclerView, seeded by the latest wordbook history word for the
 * current language mode. Creating the fragment starts a background task that reads that word, or
 * falls back to a default word. Back on the main thread, the task queries phrases from that word,
 * drops consecutive repeats and hands the rows to the adapter. The hosting activity must implement
 * ItemSelectedListener, checked in onAttach, and receives row taps. Letter headers are built over
 * a separate item list, and their sorted positions are recorded in sectionIndexes.
 */
package com.eltefen.codebhak.wordbook;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eltefen.codebhak.data.history.WordbookHistoryProvider;
import com.eltefen.codebhak.data.mode.LanguageMode;

import app.dictionary.LayoutIds;
import app.dictionary.ViewIds;
import app.adapters.PhraseListAdapter;
import app.translate.CursorHelper;
import app.listeners.ItemSelectedListener;
import app.listeners.RowLoadListener;
import app.model.ListItem;
import ads.interstitial.AdSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Set;

public class WordbookFragment extends Fragment {

    /**
     * Set in onAttach and used by the row click listener, so it is non-null whenever rows exist.
     */
    private ItemSelectedListener callbacks;
    /**
     * Static, so it is shared by every instance; startLoading cancels whatever task is stored here
     * before starting a new one.
     */
    public static AsyncTask<Void, Void, String> currentTask;
    private PhraseListAdapter adapter;
    /**
     * Maps a header letter to its index in the sorted list. A letter keeps the index it first
     * received, because indexSections only inserts absent keys.
     */
    private HashMap<String, Integer> sectionIndexes = new LinkedHashMap<>();

    /**
     * Reads the seed word off the main thread; onPostExecute then builds the list from it.
     */
    class WordLoadTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            String word = "";
            // With no language mode set, history is not queried at all.
            if (AdSettings.sharedInstance().dataEntry == null) {
                word = AdSettings.sharedInstance().defaultEnglishWord;
                return word;
            }
            // A mode other than the two cases leaves word as the empty string.
            switch (AdSettings.sharedInstance().dataEntry) {
                case MODE_MAIN_TO_ANOTHER:
                    word = queryLastWord(LanguageMode.MODE_MAIN_TO_ANOTHER.getName());
                    if (word.isEmpty()) {
                        word = AdSettings.sharedInstance().defaultEnglishWord;
                    }
                    // Only the main-to-another mode stores the chosen word in keywords.
                    AdSettings.sharedInstance().keywords = word;
                    break;
                case MODE_ANOTHER_TO_MAIN:
                    word = queryLastWord(LanguageMode.MODE_ANOTHER_TO_MAIN.getName());
                    if (word.isEmpty()) {
                        word = AdSettings.sharedInstance().defaultAnotherWord;
                    }
                    break;
            }

            return word;
        }


        @Override
        protected void onPostExecute(String word) {
            super.onPostExecute(word);
            // Runs on the main thread, so loadWords may touch views.
            loadWords(word);
        }
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ItemSelectedListener) {
            callbacks = (ItemSelectedListener) context;
        } else {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loading starts before the view exists; loadWords returns without effect if getView() is
        // still null when the task completes.
        startLoading();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        return inflater.inflate(LayoutIds.fragment_browser, container, false);
    }



    private void loadWords(String word) {
        if (getView() == null || getActivity() == null) {
            return;
        }
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        // A null cursor leaves the list and empty view untouched.
        Cursor cursor = CursorHelper.getCursorFromQuery(getActivity(), word);
        if (cursor == null) {
            return;
        }
        ArrayList<ListItem> wordbook = new ArrayList<>();
        // On an empty cursor, isAfterLast is already true, so the loop is skipped and the empty
        // view is shown.
        cursor.moveToFirst();
        String lastTerm = "";
        while (!cursor.isAfterLast()) {
            ListItem listItem = new ListItem();
            // Terms are compared after trimming, so "cat", " cat ", "dog" yields "cat", "dog". A
            // null term on either side counts as different, so it is kept.
            String term = cursor.getString(cursor.getColumnIndex("phrase"));
            // Consecutive duplicate phrases are skipped
            if (lastTerm == null || term == null || !lastTerm.trim().equals(term.trim())) {
                listItem.title = term;
                listItem.itemId = cursor.getInt(cursor.getColumnIndex("_id"));
                wordbook.add(listItem);
                // Both branches advance the cursor, which is what ends the loop.
                cursor.moveToNext();
                lastTerm = term;
            } else {
                cursor.moveToNext();
            }
        }
        cursor.close();


        ArrayList<ListItem> header_list = new ArrayList<>();
        ListItem a = new ListItem();
        a.title = "aaa";
        ListItem b = new ListItem();
        b.title = "aba";
        ListItem c = new ListItem();
        c.title = "aca";

        ListItem aa = new ListItem();
        aa.title = "bbb";
        ListItem bb = new ListItem();
        bb.title = "bbba";

        ListItem cc = new ListItem();
        cc.title = "cl";


        ListItem dd = new ListItem();
        dd.title = "cd";


        header_list.add(a);
        header_list.add(b);
        header_list.add(c);
        header_list.add(aa);
        header_list.add(bb);
        header_list.add(cc);
        header_list.add(dd);

        System.out.println(header_list);

        // Traced: letters change after "aca", "bbba" and "cd", so headers A, B and C are added.
        // Sorting gives A, aaa, aba, aca, B, bbb, bbba, C, cd, cl, which produces sectionIndexes
        // {A=0, B=4, C=7}.
        addSectionHeaders(header_list);


        System.out.println(wordbook);
        System.out.println(sectionIndexes);
        adapter = new PhraseListAdapter(wordbook, getActivity());
        adapter.setListAdapterListener(new RowLoadListener() {
            @Override
            public void onClick(String word, Integer itemId) {
                // Forwards a fixed source tag with the row's id and phrase.
                callbacks.onItemSelected("wordbook_browse", itemId, word, null);
            }

            @Override
            public void onStartLoadRow(Integer itemId) {

            }
        });

        RecyclerView recyclerView = getView().findViewById(ViewIds.recyclerView);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);

        final View emptyView = getView().findViewById(ViewIds.emptyView);
        // The empty view is visible only when no phrase survived deduplication.
        if (wordbook.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    // Adds a header item for each first letter, sorts the list and records where each header lands
    private void addSectionHeaders(ArrayList<ListItem> header_list) {

        Set<String> letters = new HashSet<String>();

        for (int i = 0; i < header_list.size(); i++) {

            // Letters are uppercased so case does not split a section.
            String letter = Character.toString(header_list.get(i).title.charAt(0)).toUpperCase();
            String nextLetter = "#";

            // The last item has no next item, so the lookup throws and nextLetter stays "#",
            // which makes the last letter always count as differing.
            try {
                nextLetter = Character.toString(header_list.get(i + 1).title.charAt(0)).toUpperCase();
            } catch (IndexOutOfBoundsException x) {

            }


            // A letter is kept at the end of each run. Because letters is a set, a letter that
            // appears in non-adjacent runs still gets one header.
            if (!letter.equalsIgnoreCase(nextLetter)) {
                letters.add(letter);
            }
        }

        // HashSet order is arbitrary; the sort below fixes the final order.
        for (String letter : letters) {

            ListItem header = new ListItem();
            // A non-null imageUrl is what marks an item as a header for indexSections.
            header.imageUrl = letter;
            header.title = letter;
            header_list.add(header);
        }

        Collections.sort(header_list, new Comparator<ListItem>() {

            @Override
            public int compare(ListItem first, ListItem second) {
                // A single-letter header is a case-insensitive prefix of its section's words, so
                // it sorts ahead of them: "A" comes before "aaa".
                return first.title.compareToIgnoreCase(second.title);
            }
        });

        indexSections(header_list);

    }

    /**
     * Returns the last history word stored for the language name, or "" when there is no activity
     * or no row.
     */
    private String queryLastWord(String language) {

        String[] projection = new String[]{"wordbookID", "word"};
        String selection = "wordLanguage=? ";
        String[] selectionArgs = {language};
        Activity activity = getActivity();
        if (activity == null) {
            return "";
        }
        Cursor cursor = activity.getContentResolver().query(WordbookHistoryProvider.Instance().CONTENT_URI, projection, selection, selectionArgs, null);
        // The sort order is null, so "last" means the last row in the provider's default order.
        if (cursor.moveToLast()) {
            String word = cursor.getString(cursor.getColumnIndex("word"));
            cursor.close();
            return word;
        }
        cursor.close();

        return "";
    }

    private void indexSections(ArrayList<ListItem> wordbook) {
        for (int i = 0; i < wordbook.size(); i++) {
            // Only header items are indexed; ordinary items leave imageUrl null.
            if (wordbook.get(i).imageUrl != null) {
                String currentElement = wordbook.get(i).imageUrl;
                if (sectionIndexes.get(currentElement) == null) {
                    sectionIndexes.put(currentElement, i);
                }
            }
        }
    }

    public void startLoading() {

        if (currentTask == null) {
            currentTask = new WordLoadTask();
            currentTask.execute();
        } else {
            // cancel(false) does not interrupt a running doInBackground, but a cancelled AsyncTask
            // skips onPostExecute, so the old result is never shown.
            currentTask.cancel(false);
            currentTask = new WordLoadTask();

            currentTask.execute();
        }
    }

    /**
     * A null or empty word is ignored; otherwise the list reloads from that word.
     */
    public void selectItem(int position, String word) {
        // The position argument plays no part; only a non-empty word triggers a reload.
        if (word != null && word.length() > 0) {
            loadWords(word);
        }
    }

    public void notifyChange() {
        // Does nothing before the first successful load has created the adapter.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

}
