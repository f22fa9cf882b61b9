package com.eltefen.codebhak.data.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's own writable database: the history and the favourites, each row a dictionary word
 * (wordbookID, word) and the direction it was looked up in (wordLanguage, a LanguageMode name).
 */
public class PhraseDatabaseHelper extends SQLiteOpenHelper {

    public static final String HISTORY_TABLE = "history";
    public static final String FAVORITES_TABLE = "favorites";

    public PhraseDatabaseHelper(Context context) {
        // Version 1: raising it makes existing installs run onUpgrade instead of onCreate.
        super(context, "wordbook.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Both tables share one schema, so one provider class serves either.
        for (String table : new String[]{HISTORY_TABLE, FAVORITES_TABLE}) {
            // AUTOINCREMENT keeps _id rising and never reused, so ordering by _id gives insertion
            // order.
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, wordbookID INTEGER, "
                    + "word TEXT, wordLanguage TEXT)");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
