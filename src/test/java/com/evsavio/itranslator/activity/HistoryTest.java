/*
 * Checks the History screen against rows written straight into history.db. It covers order and day
 * headers, opening an entry on Home, the empty state when there is no data or the database cannot
 * open, and the confirm dialog that clears everything.
 */
package com.evsavio.itranslator.activity;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evsavio.itranslator.R;
import com.evsavio.itranslator.sqlite.ext.HistoryDBAdapter;
import com.rey.material.widget.FloatingActionButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.DateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import cn.pedant.SweetAlert.SweetAlertDialog;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import se.emilsjolander.stickylistheaders.WrapperView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /**
     * Fixed once, so the saved rows and the expected header labels all come from the same instant.
     */
    private static final long NOW = System.currentTimeMillis();
    /**
     * Two days back puts this entry under a header of its own, apart from today's.
     */
    private static final long TWO_DAYS_AGO = NOW - TimeUnit.DAYS.toMillis(2);

    private static void save(String phase, long date) throws Exception {
        // Opening once through the adapter lets its helper create the table before the raw insert
        // below.
        new HistoryDBAdapter(RuntimeEnvironment.getApplication()).open().close();
        // Writes through a separate connection to the same file, so the screen reads rows it did
        // not create.
        SQLiteDatabase db = RuntimeEnvironment.getApplication()
                .openOrCreateDatabase(HistoryDBAdapter.DATABASE_NAME, 0, null);
        ContentValues values = new ContentValues();
        values.put(HistoryDBAdapter.KEY_PHASE, phase);
        values.put(HistoryDBAdapter.KEY_DATE, date);
        db.insert(HistoryDBAdapter.TABLE_HISTORY, null, values);
        db.close();
    }

    private static MenuActivity openHistory() {
        MenuActivity activity = MenuActivityTest.launch();
        MenuActivityTest.pick(activity, "History");
        return activity;
    }

    private static ListView rows(MenuActivity activity) {
        // StickyListHeadersListView wraps an inner ListView whose children are WrapperViews, each
        // pairing an optional header with the item view.
        return ((StickyListHeadersListView) activity.findViewById(R.id.list_book)).getWrappedList();
    }

    private static String row(MenuActivity activity, int position) {
        WrapperView wrapper = (WrapperView) rows(activity).getChildAt(position);
        // Renders a row as "header | item" when the row starts a day, and as the item text alone
        // otherwise; for example, row 0 reads today's date, then " | Cảm ơn".
        return (wrapper.hasHeader() ? ((TextView) wrapper.getHeader()).getText() + " | " : "")
                + ((TextView) wrapper.getItem()).getText();
    }

    private static void answerClearDialog(int button) {
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        // Fails unless the latest dialog is the clear-history prompt.
        assertEquals("Clear all history?", dialog.getTitleText());
        dialog.findViewById(button).performClick();
        // Advances the main looper one second so work posted by the button click runs before the
        // checks.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void listsEntriesNewestFirstByDayAndOpensOneOnHome() throws Exception {
        // Saved oldest first. The list must still show Cảm ơn (NOW) above Xin chào (NOW - 1000),
        // both under today's header, then Tạm biệt under its own header.
        save("Tạm biệt", TWO_DAYS_AGO);
        save("Xin chào", NOW - 1000);
        save("Cảm ơn", NOW);
        MenuActivity activity = openHistory();

        String today = DateFormat.getDateInstance().format(new Date(NOW));
        assertEquals(today + " | Cảm ơn", row(activity, 0));
        assertEquals("Xin chào", row(activity, 1));
        assertEquals(DateFormat.getDateInstance().format(new Date(TWO_DAYS_AGO)) + " | Tạm biệt", row(activity, 2));
        // With rows present the delete button shows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnDelete).getVisibility());

        // Clicks row 1, Xin chào, which carries no header of its own.
        rows(activity).performItemClick(rows(activity).getChildAt(1), 1, 0);
        ShadowLooper.idleMainLooper();

        LanguageFragment home = (LanguageFragment) MenuActivityTest.shownFragment(activity);
        // The picked entry reaches Home under the "history_book" argument and fills the text box,
        // and the title is blank on Home.
        assertEquals("Xin chào", home.getArguments().getString("history_book"));
        assertEquals("Xin chào", ((EditText) activity.findViewById(R.id.text)).getText().toString());
        assertEquals("", ((TextView) activity.findViewById(R.id.main_title)).getText().toString());
    }

    @Test
    public void emptyHistoryShowsNoDeleteButton() {
        MenuActivity activity = openHistory();

        TextView empty = (TextView) activity.findViewById(R.id.empty);
        assertEquals("No history found", empty.getText().toString());
        assertTrue(empty.isShown());
        assertEquals(View.GONE, activity.findViewById(R.id.btnDelete).getVisibility());
    }

    @Test
    public void historyThatCannotOpenShowsAsEmpty() {
        // A directory at the database path makes opening fail. The screen must then fall back to
        // the empty state.
        RuntimeEnvironment.getApplication().getDatabasePath(HistoryDBAdapter.DATABASE_NAME).mkdirs();
        MenuActivity activity = openHistory();

        assertTrue(activity.findViewById(R.id.empty).isShown());
        assertEquals(View.GONE, activity.findViewById(R.id.btnDelete).getVisibility());
    }

    @Test
    public void clearAsksFirstAndCancelKeepsEntries() throws Exception {
        save("Xin chào", NOW);
        MenuActivity activity = openHistory();
        FloatingActionButton delete = (FloatingActionButton) activity.findViewById(R.id.btnDelete);

        // The first round cancels, so the row and the button stay. The second round confirms, so
        // the list empties, the empty view shows, the button hides, and the table is empty on
        // disk.
        delete.performClick();
        answerClearDialog(cn.pedant.SweetAlert.R.id.cancel_button);
        assertEquals(1, rows(activity).getCount());
        assertEquals(View.VISIBLE, delete.getVisibility());

        delete.performClick();
        answerClearDialog(cn.pedant.SweetAlert.R.id.confirm_button);
        assertEquals(0, rows(activity).getCount());
        assertTrue(activity.findViewById(R.id.empty).isShown());
        assertEquals(View.GONE, delete.getVisibility());
        HistoryDBAdapter db = new HistoryDBAdapter(activity).open();
        assertEquals(0, db.getAll().getCount());
        db.close();
    }
}
