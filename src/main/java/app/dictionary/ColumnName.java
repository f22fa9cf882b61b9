/*
 * Maps each constant to a column-name string that toString returns; the int id passed to the
 * constructor is accepted but never stored.
 */
package app.dictionary;

public enum ColumnName {
    MEANING_ID(0, "MEANING_ID"), MEANING_WORD(1, "MEANING_WORD"),
    TRANSLATED_WORD(2, "TRANSLATED_WORD"), GRAMMAR_PHRASE_ID(3, "GRAMMAR_PHRASE_ID"),
    /**
     * Different constants share the strings PHRASE_ID and GRAMMAR_PHRASE_ID here, so toString
     * alone cannot tell them apart.
     */
    PHRASE_ID(4, "PHRASE_ID"), TRANSCRIPTION_PHRASE_ID(5, "PHRASE_ID"),
    TRANSCRIPTION_MEANING_ID(6, "PHRASE_ID"), TRANSCRIPTION_MEANING_WORD(7, "PHRASE_ID"),
    GRAMMAR_MEANING_ID(8, "GRAMMAR_PHRASE_ID"), GRAMMAR_MEANING_WORD(9, "GRAMMAR_PHRASE_ID");

    private final String columnName;

    ColumnName(int id, String colName) {
        columnName = colName;
    }

    @Override
    public String toString() {
        return columnName;
    }
}
