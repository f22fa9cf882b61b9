package com.eltefen.codebhak.data;

import android.content.Context;

import java.io.File;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Opens a downloaded dictionary database read-only with its key: a bare file name lies in the app's
 * databases folder (phone storage), an absolute path anywhere else (SD card).
 */
public class DataBaseHelper {

    private final String path;

    public DataBaseHelper(Context context, String name, String password) {
        // SQLCipher's native libraries must be loaded before any database is opened.
        SQLiteDatabase.loadLibs(context);
        // A name starting with the separator is used as an absolute path; any other resolves
        // inside the app's databases folder.
        this.path = name.startsWith(File.separator) ? name : context.getDatabasePath(name).getPath();
    }

    public SQLiteDatabase getReadableDatabase(String password) {
        return SQLiteDatabase.openDatabase(path, password, null, SQLiteDatabase.OPEN_READONLY);
    }
}
