package com.eltefen.codebhak.data.meaning;

import android.net.Uri;

/**
 * The meanings (table meaning: id, textA) of the MeaningProvider: MEANING_URI those of the current
 * direction's main database, MEANING_WORD_URI/&lt;id&gt; one meaning of its grammar database.
 */
public final class MeaningContract {

    public static final String AUTHORITY = "com.jaldevio.dictionary.persian.meaning.MeaningProvider";
    /**
     * The caller's selection, arguments and sort order apply here.
     */
    public static final Uri MEANING_URI = Uri.parse("content://" + AUTHORITY + "/meaning");
    /**
     * A numeric id must be appended, e.g. meaning_word/42; without one the provider throws.
     */
    public static final Uri MEANING_WORD_URI = Uri.parse("content://" + AUTHORITY + "/meaning_word");
}
