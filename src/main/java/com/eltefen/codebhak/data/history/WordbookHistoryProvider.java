/*
 * Points the shared table provider at the history table under its own authority; CONTENT_URI ends
 * in the table name.
 */
package com.eltefen.codebhak.data.history;

import android.net.Uri;

import com.eltefen.codebhak.data.helper.PhraseDatabaseHelper;
import com.eltefen.codebhak.data.helper.WordbookTableProvider;

/**
 * The words looked up, oldest first.
 */
public class WordbookHistoryProvider extends WordbookTableProvider {

    public static final String AUTHORITY = "com.jaldevio.dictionary.persian.history.WordbookHistoryProvider";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + PhraseDatabaseHelper.HISTORY_TABLE);

    public WordbookHistoryProvider() {
        super(PhraseDatabaseHelper.HISTORY_TABLE);
    }

    /**
     * Returns a new, unattached provider on each call; onCreate has not run on it, so its helper
     * is unset until it is.
     */
    public static WordbookHistoryProvider Instance() {
        return new WordbookHistoryProvider();
    }
}
