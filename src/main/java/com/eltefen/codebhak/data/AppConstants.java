package com.eltefen.codebhak.data;

/**
 * ok, we can use this file to define places were data is located.
 */
public final class AppConstants {

    public static String dbDirectory;

    // The prefix used for the loaded dictionaries
    public static String dbPrefix;

    public static String dbBaseName;

    // The language pair of the dictionary ("en-fa"): the name prefix of the downloaded databases
    public static String languagePair;

    // Download locations from the server's map, fetched once per process
    public static String mainMapPath;
    public static String anotherMapPath;

    // The file names of the valid DBs
    public static final String[] dbFileNames = new String[] { "_translate_ab.db", "_translate_ba.db", "_index_ab.db", "_grammar_ba.db", "_grammar_ab.db" };

    /**
     * Files listed here are opened with the "en-en" prefix instead of languagePair.
     */
    public static final String[] mainDbFileNames = new String[] {"_grammar_ba.db"};

    /**
     * Exact, case-sensitive match; file must not be null.
     */
    public static boolean isMainDatabase(String file) {
        boolean isMain = false;
        for (String fileName : mainDbFileNames) {
            if (file.equals(fileName)) {
                isMain = true;
                break;
            }
        }
        return isMain;
    }
}
