/*
 * Stand-in for SQLCipher's net.sqlcipher.database.SQLiteQueryBuilder (see SQLiteDatabase beside it): hands on to
 * android.database.sqlite.SQLiteQueryBuilder on the wrapped database.
 */
package net.sqlcipher.database;

import android.database.Cursor;

public class SQLiteQueryBuilder {

    private final android.database.sqlite.SQLiteQueryBuilder builder = new android.database.sqlite.SQLiteQueryBuilder();

    public void setTables(String tables) {
        builder.setTables(tables);
    }

    public Cursor query(SQLiteDatabase db, String[] projection, String selection, String[] selectionArgs,
                        String groupBy, String having, String sortOrder) {
        return builder.query(db.database, projection, selection, selectionArgs, groupBy, having, sortOrder);
    }

    public Cursor query(SQLiteDatabase db, String[] projection, String selection, String[] selectionArgs,
                        String groupBy, String having, String sortOrder, String limit) {
        return builder.query(db.database, projection, selection, selectionArgs, groupBy, having, sortOrder, limit);
    }
}
