/*
 * Points the shared table provider at the favorites table; every query and change goes to that
 * table whatever the URI path.
 */
package com.eltefen.codebhak.data.favorite;

import android.net.Uri;

import com.eltefen.codebhak.data.helper.PhraseDatabaseHelper;
import com.eltefen.codebhak.data.helper.WordbookTableProvider;

/**
 * The favourite words.
 */
public class WordbookFavoritesProvider extends WordbookTableProvider {

    public static final String AUTHORITY = "com.jaldevio.dictionary.persian.favorite.WordbookFavoritesProvider";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + PhraseDatabaseHelper.FAVORITES_TABLE);

    public WordbookFavoritesProvider() {
        super(PhraseDatabaseHelper.FAVORITES_TABLE);
    }
}
