/*
 * On Share, sends a plain-text intent through the system chooser. The intent carries the store
 * listing address for this build's application id.
 */
package com.evsavio.itranslator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evsavio.itranslator.BuildConfig;
import com.evsavio.itranslator.R;

/**
 * Share screen. Share hands the app's store link to the system share chooser.
 */
public class ShareFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.fragment_share, container, false);
        parentView.findViewById(R.id.btnShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // Built from BuildConfig.APPLICATION_ID, so each build variant shares the listing
                // for its own package name.
                intent.putExtra(Intent.EXTRA_TEXT,
                        "https://play.google.com/store/apps/details?id=" + BuildConfig.APPLICATION_ID);
                // The chooser lists every app that accepts plain text and asks each time.
                startActivity(Intent.createChooser(intent, getString(R.string.share)));
            }
        });
        return parentView;
    }
}
