/*
 * Inflates the static help layout. It keeps no state and sets no listeners, so the view is simply
 * rebuilt from the layout each time onCreateView runs.
 */
package com.evsavio.itranslator.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evsavio.itranslator.R;

/**
 * Help screen. Shows what each menu item does.
 */
public class HelpFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_help, container, false);
    }
}
