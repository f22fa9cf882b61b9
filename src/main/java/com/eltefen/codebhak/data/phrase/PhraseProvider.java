/*
 * Serves read-only phrase lookups from the dictionary's SQLCipher databases through a content
 * provider. onCreate records the package name and calls Instance, which builds the authority, the
 * public content URIs and the shared static UriMatcher from it. query stores the match code in
 * AppState.matchCode and hands each URI kind to its own helper. Each helper first calls
 * openDatabase with a TranslateAction chosen from AdSettings, which replaces the database field,
 * then queries the phrase table. Insert, update and delete are not supported.
 */
package com.eltefen.codebhak.data.phrase;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;
import android.util.Log;

import com.eltefen.codebhak.data.AppState;
import com.eltefen.codebhak.data.DataBaseHelper;
import com.eltefen.codebhak.data.helper.PhraseDatabaseHelper;
import com.eltefen.codebhak.data.mode.TranslateAction;

import ads.interstitial.AdSettings;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteQueryBuilder;

/**
 * ContentProvider giving access to the phrases of the language databases.
 */
public class PhraseProvider extends ContentProvider {

    /**
     * Creates a new PhraseProvider and initialises the authority, the content
     * URIs and the URI matcher from the current package name.
     *
     * @return the phrase provider
     */
    @SuppressWarnings("all")
    public static PhraseProvider Instance() {
        // Each call creates a fresh provider and overwrites every static URI field and the
        // matcher; the returned instance is only used to build the matcher. The values come from
        // packageName as it stands at call time, which onCreate sets before calling.
        PhraseProvider provider = new PhraseProvider();

        authority = packageName + "." + AUTHORITY;

        phraseUri = Uri.parse("content://" + authority + "/" + PHRASE);
        translateUri = Uri.parse("content://" + authority + "/" + TRANSLATE);
        grammarUri = Uri.parse("content://" + authority + "/" + GRAMMAR);
        transcriptionUri = Uri.parse("content://" + authority + "/" + TRANSCRIPTION);
        searchSuggestUri = Uri.parse("content://" + authority + "/" + SEARCH_SUGGEST_QUERY);
        // The matcher is static, so getType and query on any instance use the one built by the
        // latest Instance call.
        uriMatcher = provider.buildUriMatcher(authority);
        return provider;
    }

    private DataBaseHelper dbHelper;
    private SQLiteDatabase writableDb;
    /**
     * Holds the database opened by the latest openDatabase call; every query helper replaces it
     * before running.
     */
    private net.sqlcipher.database.SQLiteDatabase database = null;
    /**
     * Static so the static Instance method can read it; it is set in onCreate.
     */
    private static String packageName;


    private static String authority;
    /**
     * Public URIs rebuilt on each Instance call; PhraseColumns copies them once in its static
     * initializer.
     */
    public static Uri phraseUri;
    public static Uri translateUri;
    public static Uri grammarUri;
    public static Uri transcriptionUri;
    public static Uri searchSuggestUri;
    public static final String AUTHORITY = "phrase.PhraseProvider";
    public static final String PHRASE = "phrase";
    public static final String TRANSLATE = "translate";
    public static final String TRANSCRIPTION = "transcription";
    public static final String GRAMMAR = "grammar";
    public static final String SEARCH_SUGGEST_QUERY = "search_suggest_query";
    public static final int WORDS = 0;
    public static final int SEARCH_SUGGEST = 1;
    public static final int WORD = 2;
    public static final int TRANSLATED_WORDS = 3;
    public static final int INDEX_WORDS = 4;
    public static final int GRAMMAR_WORDS = 5;
    /**
     * Row cap passed as the LIMIT of every list query; only the single-id lookup runs without it.
     */
    public static final int MAX_SUGGESTIONS = 20;

    /**
     * Maps the content URIs of this provider to their match codes.
     */
    private static UriMatcher uriMatcher;

    private UriMatcher buildUriMatcher(String authority) {
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI(authority, PHRASE, WORDS);
        // The # wildcard matches only a numeric segment, so phrase/42 gives WORD while phrase/abc
        // matches nothing.
        matcher.addURI(authority, PHRASE + "/#", WORD);
        matcher.addURI(authority, TRANSLATE, TRANSLATED_WORDS);
        matcher.addURI(authority, GRAMMAR, GRAMMAR_WORDS);
        matcher.addURI(authority, TRANSCRIPTION, INDEX_WORDS);
        matcher.addURI(authority, SEARCH_SUGGEST_QUERY, SEARCH_SUGGEST);
        // The * wildcard matches any one segment, so a suggestion URI with the typed text appended
        // maps to the same code as the bare path.
        matcher.addURI(authority, SEARCH_SUGGEST_QUERY + "/*", SEARCH_SUGGEST);
        return matcher;
    }


    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The provider is read-only; insert, update and delete all throw.
        throw new UnsupportedOperationException();
    }

    @Override
    public String getType(Uri uri) {
        // Only list, single-phrase and suggestion URIs have a type; translate, grammar and
        // transcription URIs match but fall to the default and throw.
        switch (uriMatcher.match(uri)) {
            case WORDS:
                return "vnd.android.cursor.dir/vnd.codebhak.dictionarypro";
            case SEARCH_SUGGEST:
                return SearchManager.SUGGEST_MIME_TYPE;
            case WORD:
                return "vnd.android.cursor.item/vnd.codebhak.dictionarypro";
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean onCreate() {
        // Must come before Instance, which builds the authority from this value.
        packageName = getContext().getPackageName();
        Instance();
        PhraseDatabaseHelper helper = new PhraseDatabaseHelper(getContext());

        // Opened at startup; the query helpers do not read it but use the database chosen per call
        // in openDatabase.
        writableDb = helper.getWritableDatabase();

        return true;
    }

    private Cursor suggestPhrases(String query) {
        // Suggestions read the database of the current main translation direction.
        openDatabase(AdSettings.sharedInstance().dataEntry.getMain());

        // The aliases give the column names that search suggestion cursors expect: _id for the
        // row, the first text line shown to the user, and the intent data id of the chosen row.
        String[] columns = {"id AS " + BaseColumns._ID, "phrase AS " + SearchManager.SUGGEST_COLUMN_TEXT_1,
                "id AS " + SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID};
        // The parentheses close the WHERE clause so that a GROUP BY can be appended
        String selection = "phrase >= ? ) GROUP BY (phrase";
        // The text is lowercased before the comparison; for example "Hel" becomes "hel", and
        // "hello" and "house" both compare >= it while "apple" does not. At most 20 distinct
        // phrases come back, with no sort order given.
        String[] selectionArgs = {query.toLowerCase()};

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables("phrase");

        List<Integer> ids = new ArrayList<>();
        Cursor cursor = queryBuilder.query(database, columns, selection, selectionArgs, null, null, null,
                Integer.toString(MAX_SUGGESTIONS));

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                ids.add(cursor.getInt(cursor.getColumnIndex(BaseColumns._ID)));
                cursor.moveToNext();
            }
        }
        Log.w("PhraseProvider", "Cursor getSuggestions");
        return cursor;
    }

    private Cursor getGrammarWord(String[] projection, String selection, String[] selectionArgs) {
        openDatabase(AdSettings.sharedInstance().dataEntry.getGrammar());

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables("phrase");

        Log.w("PhraseProvider", "Cursor getGrammarWord");

        // Runs the caller's projection and selection unchanged on the grammar database, capped at
        // 20 rows.
        return queryBuilder.query(database, projection, selection, selectionArgs, null, null, null,
                Integer.toString(MAX_SUGGESTIONS));
    }

    private void openDatabase(TranslateAction translateAction) {
        // A new AppState is built on each call, and its loadAndSaveDataBaseObjects result becomes
        // the database the following query uses.
        AppState appState = new AppState(getContext(), packageName, dbHelper);
        database = appState.loadAndSaveDataBaseObjects(translateAction);
    }

    /**
     * Returns search suggestions for the text the user entered, or null if
     * there is no text.
     *
     * @param query the query
     * @return Cursor from the suggestPhrases
     */
    private Cursor searchSuggestions(String query) {
        // Null or empty text returns no cursor at all, so no suggestions are shown.
        if (query == null || query.isEmpty())
            return null;
        else {

            query = query.replaceAll("[']", "'");
            return suggestPhrases(query);
        }
    }

    /**
     * Queries the phrase table of the index (transcription) database.
     *
     * @param projection    the projection
     * @param selection     the selection
     * @param selectionArgs the selection args
     * @return the index word
     */
    private Cursor getIndexWord(String[] projection, String selection, String[] selectionArgs) {
        // Transcription URIs are answered from the index database.
        openDatabase(AdSettings.sharedInstance().dataEntry.getIndex());

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables("phrase");

        Log.w("PhraseProvider", "Cursor getGrammarWord");

        return queryBuilder.query(database, projection, selection, selectionArgs, null, null, null,
                Integer.toString(MAX_SUGGESTIONS));
    }

    /**
     * Queries the phrase table of the database for the opposite translation
     * direction of the current main mode.
     *
     * @param projection    the projection
     * @param selection     the selection
     * @param selectionArgs the selection args
     * @return the translated word
     */
    private Cursor getTranslatedWord(String[] projection, String selection, String[] selectionArgs) {
        // Picks the direction opposite to the main mode: a main mode of B_TO_A opens A_TO_B, and
        // any other main value opens B_TO_A.
        if (AdSettings.sharedInstance().dataEntry.getMain() == TranslateAction.TRANSLATE_B_TO_A) {
            openDatabase(TranslateAction.TRANSLATE_A_TO_B);
        } else {
            openDatabase(TranslateAction.TRANSLATE_B_TO_A);
        }

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables("phrase");

        Log.w("PhraseProvider", "Cursor getTranslatedWord");

        return queryBuilder.query(database, projection, selection, selectionArgs, null, null, null,
                Integer.toString(MAX_SUGGESTIONS));
    }

    /*
     * Returns the phrase whose id is the last path segment of the URI.
     */
    private Cursor getWordById(Uri uri) {
        openDatabase(AdSettings.sharedInstance().dataEntry.getMain());
        // For phrase/42 the last segment is "42", which is bound as the id argument instead of
        // being joined into the SQL.
        String rowId = uri.getLastPathSegment();
        String[] columns = new String[]{"id", "phrase"};
        String[] selectionArgs = {rowId};

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables("phrase");

        Log.w("PhraseProvider", "Cursor getWord");

        // A single id needs no row cap, so no limit is passed here.
        return queryBuilder.query(database, columns, "id = ?", selectionArgs, null, null, null);
    }

    /**
     * Search phrases.
     *
     * @param uri           the uri
     * @param projection    the projection
     * @param selection     the selection
     * @param selectionArgs the selection args
     * @param sortOrder     the sort order
     * @return the cursor
     */
    private Cursor searchPhrases(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        openDatabase(AdSettings.sharedInstance().dataEntry.getMain());

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables("phrase");
        try {
            // Only this helper applies the caller's sortOrder.
            Cursor cursor = queryBuilder.query(database, projection, selection, selectionArgs, null, null, sortOrder,
                    Integer.toString(MAX_SUGGESTIONS));
            // Registers the URI so that observers notified for it can query again.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
            Log.w("PhraseProvider", "Cursor search");
            return cursor;
        } catch (Exception e) {
            // Any query failure is logged and turned into a null cursor instead of being thrown to
            // the caller.
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The match code is stored in the static AppState.matchCode before dispatch, so it holds
        // the kind of the latest query.
        switch (AppState.matchCode = uriMatcher.match(uri)) {
            case WORDS:
                // Phrase lists and suggestions require selectionArgs; the other kinds pass them on
                // as given, including null.
                if (selectionArgs == null) {
                    throw new IllegalArgumentException("selectionArgs must be provided for the URI: " + uri);
                }
                return searchPhrases(uri, projection, selection, selectionArgs, sortOrder);
            case TRANSLATED_WORDS:
                return getTranslatedWord(projection, selection, selectionArgs);
            case INDEX_WORDS:
                return getIndexWord(projection, selection, selectionArgs);
            case GRAMMAR_WORDS:
                return getGrammarWord(projection, selection, selectionArgs);
            case WORD:
                return getWordById(uri);
            case SEARCH_SUGGEST: // search suggestions requested
                if (selectionArgs == null)
                    throw new IllegalArgumentException("selectionArgs must be provided for the URI: " + uri);
                // Only the first argument is read, as the typed search text.
                return searchSuggestions(selectionArgs[0]); // the search query
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

}
