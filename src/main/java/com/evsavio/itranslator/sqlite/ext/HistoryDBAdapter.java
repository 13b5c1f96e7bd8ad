/*
 * Wraps a SQLiteOpenHelper for history.db. open must run before getAll or deleteAll, since db is
 * null until then, and close releases it. The helper creates the table on the first open.
 */
package com.evsavio.itranslator.sqlite.ext;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.sql.SQLException;

/**
 * The history database: table history holds each phrase with the time it was saved, in
 * milliseconds since the epoch.
 */
public class HistoryDBAdapter {

    public static final String DATABASE_NAME = "history.db";
    public static final String TABLE_HISTORY = "history";
    public static final String KEY_ID = "_id";
    public static final String KEY_PHASE = "phase";
    public static final String KEY_DATE = "date";

    private static final int DATABASE_VERSION = 1;

    private final DatabaseHelper dbHelper;
    private SQLiteDatabase db;

    public HistoryDBAdapter(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    public HistoryDBAdapter open() throws SQLException {
        try {
            db = dbHelper.getWritableDatabase();
        } catch (android.database.SQLException e) {
            // Rethrows the platform's unchecked error as the checked java.sql.SQLException, so
            // callers must handle a database that cannot open.
            throw new SQLException(e);
        }
        return this;
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * Every entry, newest first.
     */
    public Cursor getAll() {
        // Rows with equal timestamps fall back to _id DESC, so the later-inserted row comes first.
        return db.query(TABLE_HISTORY, null, null, null, null, null,
                KEY_DATE + " DESC, " + KEY_ID + " DESC");
    }

    public void deleteAll() {
        // A null where-clause deletes every row. Because of AUTOINCREMENT, new rows still get ids
        // above the deleted ones.
        db.delete(TABLE_HISTORY, null, null);
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the database file does not exist yet.
            db.execSQL("CREATE TABLE " + TABLE_HISTORY + " (" + KEY_ID
                    + " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_PHASE + " TEXT NOT NULL, "
                    + KEY_DATE + " INTEGER NOT NULL)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
