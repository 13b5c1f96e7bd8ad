/*
 * Takes an immutable snapshot of a cursor's current history row. Both fields are read once at
 * construction, so the object stays valid after the cursor moves.
 */
package com.evsavio.itranslator.sqlite;

import android.database.Cursor;

import com.evsavio.itranslator.sqlite.ext.HistoryDBAdapter;

/**
 * One history entry: a phrase and the time it was saved, read from a row of the history table.
 */
public class History {

    private final String phase;
    private final long date;

    public History(Cursor cursor) {
        // getColumnIndexOrThrow throws IllegalArgumentException if the cursor lacks the column.
        phase = cursor.getString(cursor.getColumnIndexOrThrow(HistoryDBAdapter.KEY_PHASE));
        date = cursor.getLong(cursor.getColumnIndexOrThrow(HistoryDBAdapter.KEY_DATE));
    }

    public String getPhase() {
        return phase;
    }

    /**
     * Milliseconds since the epoch.
     */
    public long getDate() {
        return date;
    }
}
