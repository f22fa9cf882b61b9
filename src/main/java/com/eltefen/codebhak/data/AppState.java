/*
 * Opens the dictionary databases with SQLCipher on first use and caches them in static fields, so
 * every AppState instance shares the same open handles. A TranslateAction picks both the cache
 * field and, by its ordinal, the file suffix in AppConstants.dbFileNames, so the enum order has to
 * match that array. openDatabase builds the file name from the language pair, the stored storage
 * choice and an image name, then opens it through a new DataBaseHelper. loadAndSaveDataBaseObjects
 * is the entry point: it locks, then fetches the requested database, or the one for the opposite
 * direction when reverseMode is set.
 */
package com.eltefen.codebhak.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.eltefen.codebhak.data.mode.ImageNames;
import com.eltefen.codebhak.data.mode.TranslateAction;

import java.io.File;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * AppState holds the dictionary databases of the application.
 */
public class AppState {


    // Tracks the current Database we are using cause we have many
    private SQLiteDatabase currentDatabase;

    // When TRUE the A and B databases are swapped
    private boolean reverseMode = false;

    /**
     * Reads the storage preferences and builds each DataBaseHelper.
     */
    private Context context;

    /**
     * The static caches are never reset, so a database opened under one language pair or storage
     * setting stays in use after either one changes.
     */
    private static SQLiteDatabase translateAToBDb;
    private static SQLiteDatabase translateBToADb;
    private static SQLiteDatabase translateGrammarAToBDb;
    private static SQLiteDatabase translateGrammarBToADb;
    private static SQLiteDatabase indexDb;


    /**
     * Replaced by a new helper on each database opened, so it always refers to the last one
     * opened.
     */
    private DataBaseHelper dbHelper;

    // The match code of the last phrase query, and the direction (LanguageMode name) of the list a word was opened from
    public static int matchCode;
    public static String listLanguage;

    public static int databaseVersion;
    public static String databaseName;
    /**
     * A shared string constant used as the lock, so all instances serialize their opening through
     * loadAndSaveDataBaseObjects.
     */
    private static String dbLock = "dblock";

    public AppState(Context appContext, String dbPrefix, DataBaseHelper dbHelper) {
        this.context = appContext;
        this.dbHelper = dbHelper;
    }

    /*
     * return a database
     */
    private SQLiteDatabase getDatabase(TranslateAction action) {
        // The cache is checked before opening, so each database is opened at most once;
        // currentDatabase is overwritten as a side effect.
        switch (action) {
            case TRANSLATE_A_TO_B:
                if (translateAToBDb == null) {
                    translateAToBDb = openDatabase(action);
                }

                currentDatabase = translateAToBDb;
                break;
            case TRANSLATE_B_TO_A:
                if (translateBToADb == null) {
                    translateBToADb = openDatabase(action);
                }

                currentDatabase = translateBToADb;
                break;
            case TRANSLATE_GRAMMAR_A_TO_B:
                if (translateGrammarAToBDb == null) {
                    translateGrammarAToBDb = openDatabase(action);
                }

                currentDatabase = translateGrammarAToBDb;
                break;
            case TRANSLATE_GRAMMAR_B_TO_A:
                if (translateGrammarBToADb == null) {
                    translateGrammarBToADb = openDatabase(action);
                }

                currentDatabase = translateGrammarBToADb;
                break;
            case TRANSLATE_INDEX:
                if (indexDb == null) {
                    indexDb = openDatabase(action);
                }

                currentDatabase = indexDb;
                break;
        }
        return currentDatabase;
    }

    private String getImageName(String name) {
        String image_name;
        // The main databases and "_grammar_ab.db" use the first image name and every other file
        // uses the second, for example "_translate_ab.db" gets the second.
        if (AppConstants.isMainDatabase(name) || name.equals("_grammar_ab.db")) {
            image_name = ImageNames.getCorrentImageName_one();
        }
        else {
            image_name = ImageNames.getCorrentImageName_two();
        }
        return image_name;
    }

    /*
     * open a database
     */
    private SQLiteDatabase openDatabase(TranslateAction action) {
        // For example, with languagePair "en-fa" an action whose ordinal is 1 gets
        // "_translate_ba.db", which gives "en-fa_translate_ba.db".
        String dbPrefixName = AppConstants.languagePair + AppConstants.dbFileNames[action.ordinal()];

        // A main file takes the fixed "en-en" prefix instead: the action whose ordinal is 3 maps
        // to "_grammar_ba.db" and opens "en-en_grammar_ba.db" for every language pair.
        if (AppConstants.isMainDatabase(AppConstants.dbFileNames[action.ordinal()])) {
            dbPrefixName = "en-en" + AppConstants.dbFileNames[action.ordinal()];
        }

        SharedPreferences sharedPref = context.getSharedPreferences("preferences_db_storage", Context.MODE_PRIVATE);
        String storage = sharedPref.getString("db_storage", "");
        String folderName = sharedPref.getString("db_name", "");
        // Only the stored value "sd" adds the folder, so with folder F the file becomes
        // "F/en-en_grammar_ba.db"; an empty or other value keeps the bare name.
        if(storage.equals("sd")){
            dbPrefixName = folderName + File.separator + dbPrefixName;
        }

        String image_name = getImageName(AppConstants.dbFileNames[action.ordinal()]);

        dbHelper = new DataBaseHelper(context, dbPrefixName, image_name);

        // The image name is also passed when the database is opened, so the file and its image
        // name must match.
        return dbHelper.getReadableDatabase(image_name);
    }

    /*
     * Returns the database of the opposite direction for the requested action
     * @param action the TRANSLATE action being requested
     */
    public SQLiteDatabase getReverseDataBaseObjects(TranslateAction action) {
        // Swaps each translate and grammar direction, so TRANSLATE_A_TO_B returns the B-to-A
        // database; the index has no opposite and is returned as it is.
        switch (action) {
            case TRANSLATE_A_TO_B:
                if (translateBToADb == null) {
                    translateBToADb = openDatabase(TranslateAction.TRANSLATE_B_TO_A);
                }

                currentDatabase = translateBToADb;
                break;
            case TRANSLATE_B_TO_A:
                if (translateAToBDb == null) {
                    translateAToBDb = openDatabase(TranslateAction.TRANSLATE_A_TO_B);
                }

                currentDatabase = translateAToBDb;
                break;
            case TRANSLATE_GRAMMAR_A_TO_B:
                if (translateGrammarBToADb == null) {
                    translateGrammarBToADb = openDatabase(TranslateAction.TRANSLATE_GRAMMAR_B_TO_A);
                }

                currentDatabase = translateGrammarBToADb;
                break;
            case TRANSLATE_GRAMMAR_B_TO_A:
                if (translateGrammarAToBDb == null) {
                    translateGrammarAToBDb = openDatabase(TranslateAction.TRANSLATE_GRAMMAR_A_TO_B);
                }

                currentDatabase = translateGrammarAToBDb;
                break;
            case TRANSLATE_INDEX:
                if (indexDb == null) {
                    indexDb = openDatabase(action);
                }

                currentDatabase = indexDb;
                break;
        }
        return currentDatabase;
    }

    /**
     * Returns the database for the action, with A and B swapped when reverseMode is set.
     */
    public SQLiteDatabase loadAndSaveDataBaseObjects(TranslateAction action) {
        // The check and the open happen under one lock, so two threads cannot both see a null
        // cache and open the same file twice.
        synchronized (dbLock) {
            if (reverseMode) {
                return getReverseDataBaseObjects(action);
            } else {
                return getDatabase(action);
            }
        }
    }
}
