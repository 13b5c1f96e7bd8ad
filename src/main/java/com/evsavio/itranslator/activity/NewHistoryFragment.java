/*
 * Shows the saved translation history as a list with sticky section headers, lets the user delete
 * all of it, and passes a tapped entry's phrase to the hosting activity. onCreate opens a
 * HistoryDBAdapter, onCreateView reads all rows into a NewHistoryAdapter, and onDestroyView closes
 * the database and the adapter's cursor. The delete button is shown only while the adapter has
 * rows, and the delete action reads the table again to refresh the list. An AdView in the layout,
 * if there is one, is paused, resumed and destroyed together with the fragment.
 */
package com.evsavio.itranslator.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.ads.AdView;
import com.evsavio.itranslator.R;
import com.evsavio.itranslator.adapter.NewHistoryAdapter;
import com.evsavio.itranslator.sqlite.History;
import com.evsavio.itranslator.sqlite.ext.HistoryDBAdapter;
import com.evsavio.itranslator.utilities.AnalyticHelper;
import com.evsavio.itranslator.utilities.SimpleAppLog;
import com.rey.material.widget.FloatingActionButton;

import java.sql.SQLException;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@SuppressWarnings("resource")
public class NewHistoryFragment extends BaseFragment implements
        AdapterView.OnItemClickListener,
        StickyListHeadersListView.OnHeaderClickListener,
        StickyListHeadersListView.OnStickyHeaderOffsetChangedListener,
        StickyListHeadersListView.OnStickyHeaderChangedListener {

    /**
     * Opened in onCreate and closed in onDestroyView; both the initial list load and the delete
     * action read from it.
     */
    private HistoryDBAdapter dbAdapter;
    private NewHistoryAdapter mAdapter;

    private StickyListHeadersListView stickyList;
    private FloatingActionButton btnDelete;
    private SwipeRefreshLayout refreshLayout;
    private boolean fadeHeader = true;
    private View parentView;
    private AdView mAdView;
    private static int select_history_count = 0;

    /**
     * Drops the adapter and view references once the view is gone; onDestroyView calls it after
     * closing the database and the ad.
     */
    private void doCleanView() {
        // Closes the adapter's cursor before the adapter is dropped.
        mAdapter.changeCursor(null);
        mAdapter = null;
        stickyList = null;
        refreshLayout = null;
        btnDelete = null;
        parentView = null;
    }

    public static NewHistoryFragment newInstance() {

        NewHistoryFragment fragment = new NewHistoryFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dbAdapter = new HistoryDBAdapter(getActivity());
        try {
            // A failure here is only logged. The getAll call in onCreateView is wrapped in a catch
            // that falls back to an empty list if it throws.
            dbAdapter.open();
        } catch (SQLException e) {
            SimpleAppLog.error("Could not open history database", e);
        }

        createInterstitialAd();
    }

    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (dbAdapter != null) {
            // Closes the database that onCreate opened.
            dbAdapter.close();
        }

        if (mAdView != null) {
            mAdView.destroy();
            // Nulling the field makes onResume and onPause skip the destroyed ad.
            mAdView = null;
        }

        doCleanView();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        parentView = inflater.inflate(R.layout.fragment_history, container,
                false);

        btnDelete = (FloatingActionButton) parentView.findViewById(R.id.btnDelete);
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting everything needs a confirmation in a warning dialog; Cancel only closes
                // the dialog.
                final SweetAlertDialog d = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                d.setTitleText("Clear all history?");
                d.setConfirmText("Clear");
                d.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(final SweetAlertDialog sweetAlertDialog) {
                        AnalyticHelper.sendEvent("Clear history");
                        // The Handler is created inside a click callback on the main thread, so
                        // the delete runs there too, after the current click has been handled.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {

                                try {
                                    dbAdapter.deleteAll();
                                } catch (Exception e) {
                                    SimpleAppLog.error("could not delete all history", e);
                                }
                                // Because the code already runs on the UI thread, runOnUiThread
                                // runs this block at once.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // Reads the table again and swaps in the new cursor;
                                            // changeCursor closes the previous one.
                                            mAdapter.changeCursor(dbAdapter.getAll());
                                        } catch (Exception e) {
                                            SimpleAppLog.error("Could not update list", e);
                                        }
                                        // The button follows the refreshed count: 0 after a
                                        // successful delete hides it. If getAll failed, the count
                                        // comes from the old cursor.
                                        if (mAdapter.getCount() == 0)
                                            btnDelete.setVisibility(View.GONE);
                                        else
                                            btnDelete.setVisibility(View.VISIBLE);

                                        // The dialog is dismissed even when the delete or the
                                        // refresh failed.
                                        sweetAlertDialog.dismissWithAnimation();
                                    }
                                });
                            }
                        });

                    }
                });
                d.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(final SweetAlertDialog sweetAlertDialog) {

                        sweetAlertDialog.dismissWithAnimation();

                    }
                });
                d.setCancelText("Cancel");
                d.show();
            }
        });

        refreshLayout = (SwipeRefreshLayout) parentView
                .findViewById(R.id.refresh_layout);

        try {
            mAdapter = new NewHistoryAdapter(getActivity(), dbAdapter.getAll());
        } catch (Exception e) {
            e.printStackTrace();
            // With no readable history the list shows as empty.
            mAdapter = new NewHistoryAdapter(getActivity(), null);
        }

        // The delete button is hidden when there is nothing to delete, including when loading fell
        // back to the null cursor.
        if (mAdapter.getCount() == 0)
            btnDelete.setVisibility(View.GONE);
        else
            btnDelete.setVisibility(View.VISIBLE);

        stickyList = (StickyListHeadersListView) parentView
                .findViewById(R.id.list_book);
        stickyList.setOnItemClickListener(this);
        stickyList.setOnHeaderClickListener(this);
        stickyList.setOnStickyHeaderChangedListener(this);
        stickyList.setOnStickyHeaderOffsetChangedListener(this);

        TextView emptyTextView = (TextView) parentView
                .findViewById(R.id.empty);
        emptyTextView.setText("No history found");
        // The list shows "No history found" in place of its rows whenever the adapter is empty.
        stickyList.setEmptyView(emptyTextView);

        // Rows scroll under the pinned header instead of stopping at its bottom edge.
        stickyList.setDrawingListUnderStickyHeader(true);
        stickyList.setAreHeadersSticky(true);
        stickyList.setAdapter(mAdapter);
        // Moves the pinned header 20 units above the top of the list.
        stickyList.setStickyHeaderTopOffset(-20);

        parentView.setBackgroundColor(Color.WHITE);

        // The layout might not contain an AdView, which is why every use of mAdView checks for
        // null.
        mAdView = (AdView) parentView.findViewById(R.id.adView);

        if (mAdView != null) {
        }
        return parentView;
    }

    /**
     * Expects the row view's tag to hold the History for that row, and hands its getPhase() text
     * to MenuActivity.onHistorySelected, which opens the translation screen with it.
     */
    public void onItemClick(AdapterView<?> a, View v, int position, long id) {
        final History history = (History) v.getTag();
        AnalyticHelper.sendEvent("Select history");
        select_history_count++;

        if (select_history_count >= 7) {
        }
        ((MenuActivity) getActivity()).onHistorySelected(history.getPhase());
    }

    /**
     * Header clicks are accepted but do nothing.
     */
    @Override
    public void onHeaderClick(StickyListHeadersListView l, View header,
                              int itemPosition, long headerId, boolean currentlySticky) {

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onStickyHeaderOffsetChanged(StickyListHeadersListView l,
                                            View header, int offset) {
        // Alpha is computed in float, because integer division would give 0 until the offset
        // reached the full height. Offset 0 gives alpha 1, and offset 40 on an 80-pixel header
        // gives 0.5.
        if (fadeHeader && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            header.setAlpha(1 - (offset / (float) header.getMeasuredHeight()));
        }

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onStickyHeaderChanged(StickyListHeadersListView l, View header,
                                      int itemPosition, long headerId) {
        // A newly pinned header starts fully opaque, so it does not keep the fade of the previous
        // header.
        header.setAlpha(1);
    }


    // Container Activity must implement this interface
    public interface HistorySelectedListener {
        /**
         * Receives the selected entry's phrase text.
         */
        void onHistorySelected(String text);
    }

    /**
     * Set in onAttach to the host activity.
     */
    HistorySelectedListener mCallback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // Fails at attach time with a message naming the activity if the host does not
            // implement HistorySelectedListener.
            mCallback = (HistorySelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement HistorySelectedListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The ad's refresh follows the fragment: it is resumed and paused along with the fragment.
        if (mAdView != null)
            mAdView.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mAdView != null)
            mAdView.pause();
    }
}
