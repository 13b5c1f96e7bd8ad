/*
 * Inflates the feedback form. On Send it builds an ACTION_SEND intent whose subject names the app
 * and its version and whose body is the typed message, then opens a chooser.
 */
package com.evsavio.itranslator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.evsavio.itranslator.BuildConfig;
import com.evsavio.itranslator.R;

/**
 * Feedback screen. Send hands the typed message to an e-mail app chosen by the user.
 */
public class FeedbackFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.fragment_feedback, container, false);
        // Final so the click listener can capture it. The text is read at click time, so the
        // latest edit is the one sent.
        final EditText message = (EditText) parentView.findViewById(R.id.message);
        parentView.findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type narrows the chooser to apps that take e-mail.
                intent.setType("message/rfc822");
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " "
                        + BuildConfig.VERSION_NAME + " feedback");
                intent.putExtra(Intent.EXTRA_TEXT, message.getText().toString());
                // createChooser shows the picker every time instead of using a remembered default
                // app.
                startActivity(Intent.createChooser(intent, getString(R.string.send)));
            }
        });
        return parentView;
    }
}
