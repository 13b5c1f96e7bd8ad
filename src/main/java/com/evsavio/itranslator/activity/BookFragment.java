/*
 * Loads the phrase resource and shows each entry without its first four characters. A tapped row
 * hands the full stored entry at that position to the hosting activity through
 * BookSelectedListener.
 */
package com.evsavio.itranslator.activity;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evsavio.itranslator.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Phrases screen. Lists the phrases shipped in R.array.phrases, each stored behind a
 * four-character code that the rows leave out, and hands a picked item, code included, to the
 * activity.
 */
public class BookFragment extends ListFragment {

    private String[] phrases;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Kept as a field because the click handler indexes it by row position. The shown list is
        // built in the same order, so row n always maps to phrases[n].
        phrases = getResources().getStringArray(R.array.phrases);
        List<String> shown = new ArrayList<String>();
        for (String phrase : phrases) {
            // Every entry must be at least four characters long, or substring throws.
            shown.add(phrase.substring(4));
        }
        setListAdapter(new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_1, shown));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        ((BookSelectedListener) getActivity()).onBookSelected(phrases[position]);
    }

    // Container Activity must implement this interface
    public interface BookSelectedListener {
        void onBookSelected(String text);
    }
}
