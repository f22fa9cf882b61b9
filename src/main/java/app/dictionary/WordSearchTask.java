/*
 * Runs a content-provider query off the main thread and flattens the requested columns of every
 * row into one string list. It then hands that list to loaders that fill a TreeMap with
 * translations, meanings and grammar words. On the main thread, onPostExecute takes the activity
 * as the listener. notifyResult renders every non-empty entry as a numbered HTML list, or a
 * not-found line, and passes it on together with the first queried string and the searched word.
 */
package app.dictionary;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;

import com.eltefen.codebhak.data.loader.GrammarIdLoader;
import com.eltefen.codebhak.data.loader.GrammarPhraseIdLoader;
import com.eltefen.codebhak.data.loader.GrammarWordLoader;
import com.eltefen.codebhak.data.loader.MeaningIdLoader;
import com.eltefen.codebhak.data.loader.MeaningWordLoader;
import com.eltefen.codebhak.data.loader.TranslationLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class WordSearchTask extends AsyncTask<Void, Void, List<String>> {
    /**
     * Static, so every task shares one listener; each onPostExecute overwrites it before
     * notifyResult reads it.
     */
    private static OnDataLoadedListener listener;

    public WordSearchTask(Uri uri, String[] projection,
                          String selection, String[] selectionArgs, String sortOrder, String[] columns,
                          Activity activity, String word) {
        this.uri = uri;
        this.projection = projection;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.sortOrder = sortOrder;
        this.columns = columns;
        this.activity = activity;
        this.word = word;
    }

    private Uri uri;
    private String[] projection;
    private String selection;
    private String[] selectionArgs;
    private String sortOrder;
    private String[] columns;
    private Activity activity;
    private String word;
    private String firstWord;
    /**
     * TreeMap orders keys by String comparison, so entries render as Aparan, then B, then C.
     */
    private TreeMap<String, List<String>> resultMap;

    /**
     * Numbering runs across all keys and skips empty strings. For example, Aparan=["x",""] and
     * B=["y"] give "1) x<BR>2) y<BR>".
     */
    private void notifyResult(TreeMap<String, List<String>> map, String searchedWord, String firstWord) {
        StringBuilder response = new StringBuilder("<h1>" + searchedWord + "</h1><br/>");
        StringBuilder meaningsBuilder = new StringBuilder();
        int rowNumber = 1;
        for (String key : map.keySet()) {
            List<String> values = map.get(key);
            // A null list ends the method early, and the listener is not called at all.
            if (values == null) {
                return;
            }
            for (String meaning : values) {
                if (!meaning.isEmpty()) {
                    meaningsBuilder.append(rowNumber).append(") ").append(meaning).append("<BR>");
                    rowNumber++;
                }
            }
        }

        // Reached when the map is empty or holds only empty strings.
        if (meaningsBuilder.length() == 0) {
            meaningsBuilder.append("<font color='red'>" + searchedWord + "</font> word not found");
        }
        response.append(meaningsBuilder);
        listener.onDataMapWasLoaded(response.toString(), firstWord, searchedWord);
    }

    private void fetchMeanings(List<String> wordsFromWidget) {
        // A fresh map per call, so results from an earlier search never carry over.
        resultMap = new TreeMap<>();
        TranslationLoader translationLoader = new TranslationLoader(activity, wordsFromWidget);
        translationLoader.setTranslationCallBack(translatedWords -> {
            if (translatedWords.size() > 0) {
                resultMap.put("B", translatedWords);
            }
        });
        translationLoader.run();
        // Meaning words are loaded only if the id lookup returned at least one id.
        MeaningIdLoader meaningIdLoader = new MeaningIdLoader(activity, wordsFromWidget);
        meaningIdLoader.setOnMeaningIdCallBack(meaningIds -> {
            if (meaningIds.size() > 0) {
                MeaningWordLoader meaningWordLoader = new MeaningWordLoader(activity, meaningIds);
                meaningWordLoader.setOnMeaningWordCallBack(words -> {
                    if (words.size() > 0) {
                        resultMap.put("Aparan", words);
                    }
                });
                meaningWordLoader.run();
            }
        });
        meaningIdLoader.run();
        // This chain starts from the searched word, not the query results. It runs three stages,
        // and each stage starts only if the previous one found something.
        GrammarPhraseIdLoader grammarPhraseIdLoader = new GrammarPhraseIdLoader(activity, word);
        grammarPhraseIdLoader.setOnGrammarPhraseIdCallBack(grammarPhraseIds -> {
            if (grammarPhraseIds.size() > 0) {
                GrammarIdLoader grammarIdLoader = new GrammarIdLoader(activity, grammarPhraseIds);
                grammarIdLoader.setOnGrammarIdCallBack(grammarIds -> {
                    if (grammarIds.size() > 0) {
                        GrammarWordLoader grammarWordLoader = new GrammarWordLoader(activity, grammarIds);
                        grammarWordLoader.setOnGrammarWordCallBack(grammarWords -> {
                            if (grammarWords.size() > 0) {
                                resultMap.put("C", grammarWords);
                            }
                        });
                        grammarWordLoader.run();
                    }
                });
                grammarIdLoader.run();
            }
        });
        grammarPhraseIdLoader.run();
    }

    @Override
    protected List<String> doInBackground(Void... voids) {
        List<String> results = new ArrayList<>();
        // A finishing activity skips the query; onPostExecute then reports not found.
        if (activity.isFinishing()) {
            return null;
        }

        Cursor cursor = activity.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);

        if (cursor != null) {
            // Values are appended row by row in the order of columns. For example, columns {a,b}
            // over two rows give [r1a, r1b, r2a, r2b].
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                for (String column : columns) {
                    results.add(cursor.getString(cursor.getColumnIndex(column)));
                }
                cursor.moveToNext();
            }
            cursor.close();
        }
        if (results.size() > 0) {
            // firstWord is the first column of the first row; it reaches the listener as its
            // fileName argument.
            firstWord = results.get(0);
            fetchMeanings(results);
            return results;
        }
        return null;
    }

    @Override
    protected void onPostExecute(List<String> results) {
        super.onPostExecute(results);
        if (activity != null) {
            System.out.println(results);
            // The activity must implement OnDataLoadedListener, or this cast throws
            // ClassCastException.
            listener = (OnDataLoadedListener) activity;
            if (results != null) {
                notifyResult(resultMap, word, firstWord);
            } else {
                // Passes an empty map and an empty firstWord, which yields the not-found HTML.
                notifyResult(new TreeMap<>(), word, "");
            }
        }
    }
    public interface OnDataLoadedListener {
        void onDataMapWasLoaded(String highlightedPopup, String fileName, String askedWord);
    }
}
