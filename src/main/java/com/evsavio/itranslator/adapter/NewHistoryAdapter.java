/*
 * Binds history cursor rows to single-line text rows and groups them under sticky day headers.
 * getHeaderId turns each row's timestamp into a day number, rows with equal numbers share one
 * header, and getHeaderView labels it with that day in the device's date format. Each row's
 * History goes into its view tag for click handlers.
 */
package com.evsavio.itranslator.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.evsavio.itranslator.R;
import com.evsavio.itranslator.sqlite.History;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * History rows under a sticky header for each day. A row shows the phrase, and its tag holds its
 * History.
 */
public class NewHistoryAdapter extends CursorAdapter implements StickyListHeadersAdapter {

    private final LayoutInflater inflater;

    public NewHistoryAdapter(Context context, Cursor c) {
        // Flag 0 registers no content observer and no auto-requery, so the list changes only when
        // its cursor is replaced.
        super(context, c, 0);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        History history = new History(cursor);
        ((TextView) view).setText(history.getPhase());
        view.setTag(history);
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled header when one is given; otherwise inflates a new one.
        TextView header = (TextView) convertView;
        if (header == null) {
            header = (TextView) inflater.inflate(R.layout.history_header, parent, false);
        }
        header.setText(DateFormat.getDateInstance().format(new Date(getHistory(position).getDate())));
        return header;
    }

    /**
     * Entries of one day share a header: the id is that day as yyyyMMdd.
     */
    @Override
    public long getHeaderId(int position) {
        // Locale.US keeps the digits ASCII, so parseLong cannot fail on a locale's own numerals.
        // The formatter uses the default time zone, the same one the header label uses, so a day's
        // id and its label agree.
        return Long.parseLong(new SimpleDateFormat("yyyyMMdd", Locale.US)
                .format(new Date(getHistory(position).getDate())));
    }

    /**
     * getItem moves the adapter's shared cursor to this position, so the History is read from that
     * row.
     */
    private History getHistory(int position) {
        return new History((Cursor) getItem(position));
    }
}
