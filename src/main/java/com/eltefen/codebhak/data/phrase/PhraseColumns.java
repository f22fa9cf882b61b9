package com.eltefen.codebhak.data.phrase;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * This class holds the content URIs of the PhraseProvider.
 */
@SuppressWarnings("all")
public final class PhraseColumns implements BaseColumns {
    public PhraseColumns() {
    }

    /**
     * The URIs of the PhraseProvider. The phrase URI looks as follows:
     * content://&lt;package name&gt;.phrase.PhraseProvider/phrase
     */

    static {
        // Instance must run before each read because it is what fills PhraseProvider's static
        // URIs; if this class loads before the provider's onCreate, the stored URIs carry a "null"
        // package prefix and stay that way.
        PhraseProvider.Instance();
        PHRASE_URI = PhraseProvider.phraseUri;
        PhraseProvider.Instance();
        TRANSLATE_URI = PhraseProvider.translateUri;
        PhraseProvider.Instance();
        GRAMMAR_URI = PhraseProvider.grammarUri;
        PhraseProvider.Instance();
        TRANSCRIPTION_URI = PhraseProvider.transcriptionUri;
    }
    public static final Uri PHRASE_URI;
    public static final Uri TRANSLATE_URI;
    public static final Uri GRAMMAR_URI;
    public static final Uri TRANSCRIPTION_URI;
}
