/*
 * Each subclass passes one table name, and every operation runs on that table of
 * PhraseDatabaseHelper's database, whatever the URI path. query registers its cursor for the URI
 * it was called with. insert, delete and update each notify that same URI, so open cursors on it
 * can reload.
 */
package com.eltefen.codebhak.data.helper;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * A provider over one table of the app's own database, rows in the order they were added.
 */
public abstract class WordbookTableProvider extends ContentProvider {

    private final String table;
    private PhraseDatabaseHelper helper;

    protected WordbookTableProvider(String table) {
        this.table = table;
    }

    @Override
    public boolean onCreate() {
        // Made here rather than in the constructor, because getContext() is only set once the
        // provider is attached; the database itself opens on first use.
        helper = new PhraseDatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = helper.getReadableDatabase().query(table, projection, selection, selectionArgs, null, null,
                sortOrder == null ? "_id" : sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // SQLiteDatabase.insert returns -1 when the row is not added, which gives a result URI
        // ending in /-1.
        long id = helper.getWritableDatabase().insert(table, null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().delete(table, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().update(table, values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/vnd.codebhak." + table;
    }
}
