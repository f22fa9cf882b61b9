package com.eltefen.codebhak.data.meaning_phrase;

import android.net.Uri;

import com.eltefen.codebhak.data.meaning.MeaningContract;

/**
 * The links from phrases to their meanings (table meaning_phrase: phraseA, meaningId) of the
 * MeaningProvider: MEANING_PHRASE_URI those of the main database, GRAMMAR_MEANING_PHRASE_URI/&lt;phrase id&gt;
 * those of one phrase of the grammar database.
 */
public final class MeaningPhraseContract {

    /**
     * Routed to the main database; the caller's selection and sort order pass through.
     */
    public static final Uri MEANING_PHRASE_URI = Uri.parse("content://" + MeaningContract.AUTHORITY + "/meaning_phrase");
    /**
     * A numeric phrase id must be appended; the provider filters phraseA by it and ignores any
     * selection.
     */
    public static final Uri GRAMMAR_MEANING_PHRASE_URI =
            Uri.parse("content://" + MeaningContract.AUTHORITY + "/grammar_meaning_phrase");
}
