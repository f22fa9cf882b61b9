/*
 * Serves read-only cursors over two tables, meaning and meaning_phrase, of the dictionary
 * databases. The public query matches the URI against the patterns that onCreate registers. It
 * picks the main or the grammar database from the two TranslateActions that AdSettings.dataEntry
 * holds at the moment of the call. It then hands table, columns and filter to the private query,
 * which runs a SQLiteQueryBuilder on that database. The two grammar patterns drop the caller's
 * selection and sort order and filter by the number at the end of the URI; insert, update and
 * delete throw.
 */
package com.eltefen.codebhak.data.meaning;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.eltefen.codebhak.data.AppState;
import com.eltefen.codebhak.data.mode.TranslateAction;

import ads.interstitial.AdSettings;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteQueryBuilder;

/**
 * Read-only provider of the meanings of the dictionary databases, in the direction AdSettings.dataEntry
 * gives: the meanings and phrase links of the main database, and single rows of the grammar database.
 */
public class MeaningProvider extends ContentProvider {

    private static final int MEANINGS = 0;
    private static final int GRAMMAR_MEANING = 1;
    private static final int MEANING_PHRASES = 2;
    private static final int GRAMMAR_MEANING_PHRASES = 3;

    private final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    @Override
    public boolean onCreate() {
        uriMatcher.addURI(MeaningContract.AUTHORITY, "meaning", MEANINGS);
        uriMatcher.addURI(MeaningContract.AUTHORITY, "meaning_word/#", GRAMMAR_MEANING);
        uriMatcher.addURI(MeaningContract.AUTHORITY, "meaning_phrase", MEANING_PHRASES);
        uriMatcher.addURI(MeaningContract.AUTHORITY, "grammar_meaning_phrase/#", GRAMMAR_MEANING_PHRASES);
        return true;
    }

    private Cursor query(TranslateAction action, String table, String[] projection, String selection,
                         String[] selectionArgs, String sortOrder) {
        // The database comes from a new AppState made for each call, chosen by the translate
        // action.
        SQLiteDatabase database = new AppState(getContext(), null, null).loadAndSaveDataBaseObjects(action);
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables(table);
        return queryBuilder.query(database, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        TranslateAction main = AdSettings.sharedInstance().dataEntry.getMain();
        TranslateAction grammar = AdSettings.sharedInstance().dataEntry.getGrammar();
        String[] id = {uri.getLastPathSegment()};
        switch (uriMatcher.match(uri)) {
            case MEANINGS:
                return query(main, "meaning", projection, selection, selectionArgs, sortOrder);
            case GRAMMAR_MEANING:
                // The caller's selection, arguments and sort order are dropped here, and only the
                // row whose id equals the number in the path is asked for.
                return query(grammar, "meaning", projection, "id = ?", id, null);
            case MEANING_PHRASES:
                return query(main, "meaning_phrase", projection, selection, selectionArgs, sortOrder);
            case GRAMMAR_MEANING_PHRASES:
                return query(grammar, "meaning_phrase", projection, "phraseA = ?", id, null);
            default:
                // The # in the patterns matches digits only, so meaning_word/abc also ends up
                // here.
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/vnd.codebhak.meaning";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
