/*
 * Builds the home screen: it fills the text box from the fragment arguments, wires Speak to a
 * VietnameseTTS made for this view, and stops that player when the view is destroyed. Speech
 * progress comes back through speakListener, which only logs the media URL and any error.
 */
package com.evsavio.itranslator.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.evsavio.itranslator.R;
import com.evsavio.itranslator.tts.VietnameseTTS;
import com.evsavio.itranslator.utilities.SimpleAppLog;

/**
 * Home screen. Shows the text handed over under "text_book" (a phrase) or "history_book" (a
 * history entry) and reads the shown text aloud with VietnameseTTS.
 */
public class LanguageFragment extends Fragment {

    private EditText editText;
    private VietnameseTTS tts;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.fragment_language, container, false);

        editText = (EditText) parentView.findViewById(R.id.text);
        Bundle args = getArguments();
        if (args != null) {
            // "text_book" wins when both keys are set. With neither key the box is given null and
            // shows empty; with no arguments at all it keeps the layout's own text.
            editText.setText(args.getString("text_book", args.getString("history_book")));
        }

        // A new player is made for every view and pairs with the stop in onDestroyView.
        tts = new VietnameseTTS(getActivity());
        parentView.findViewById(R.id.btnSpeak).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Speaks whatever the box holds at click time, including text the user typed.
                tts.speak(editText.getText().toString(), speakListener);
            }
        });
        return parentView;
    }

    /**
     * Assigned when the fragment is constructed, so it is set before any click can pass it to
     * speak.
     */
    private VietnameseTTS.SpeakListener speakListener = new VietnameseTTS.SpeakListener() {
        @Override
        public void onMediaUrlFound(String mediaUrl) {
            SimpleAppLog.debug("Speaking " + mediaUrl);
        }

        @Override
        public void onSpeakStart() {
        }

        @Override
        public void onSpeakComplete() {
        }

        @Override
        public void onError(String message, Throwable throwable) {
            SimpleAppLog.error(message, throwable);
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the player made in onCreateView together with its view.
        tts.stop();
    }
}
