/*
 * Shows the preference screen from R.xml.preferences and keeps the OCR engine list's summary
 * showing the stored choice, which is "Tesseract" when nothing is stored. The summary is set in
 * each onResume, and while the screen is resumed a shared-preference listener updates it on each
 * change; onPause unregisters the listener. The key constants are public, so other classes can
 * read the same stored settings.
 */
package com.evsavio.itranslator.activity;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.evsavio.itranslator.R;

public class PrefFragment extends PreferenceFragment implements
        SharedPreferences.OnSharedPreferenceChangeListener {

    public static final String KEY_TOGGLE_TRANSLATION = "preference_translation_toggle_translation";
    public static final String KEY_CONTINUOUS_PREVIEW = "preference_capture_continuous";
    public static final String KEY_AUTO_FOCUS = "preferences_auto_focus";
    public static final String KEY_DISABLE_CONTINUOUS_FOCUS = "preferences_disable_continuous_focus";
    public static final String KEY_PLAY_BEEP = "preferences_play_beep";
    public static final String KEY_VIBRATE = "preferences_vibrate";

    public static final String KEY_TOGGLE_LIGHT = "preference_toggle_light";
    public static final String KEY_PAGE_SEGMENTATION_MODE = "preference_page_segmentation_mode";
    public static final String KEY_OCR_ENGINE_MODE = "preference_ocr_engine_mode";

    public static final String KEY_HELP_VERSION_SHOWN = "preferences_help_version_shown";
    public static final String KEY_NOT_OUR_RESULTS_SHOWN = "preferences_not_our_results_shown";

    public static final String TRANSLATOR_BING = "Bing Translator";

    /**
     * Looked up by KEY_OCR_ENGINE_MODE in onCreate; its summary shows the current engine choice.
     */
    private ListPreference listPreferenceOcrEngineMode;

    /**
     * Set in onCreate and nulled in onDestroy, so it lasts as long as this instance.
     */
    private SharedPreferences sharedPreferences;

    public static PrefFragment newInstance() {
        PrefFragment fragment = new PrefFragment();

        return fragment;
    }

    /**
     * Called from onDestroy, so both references stay valid from onCreate through onPause.
     */
    private void doCleanView() {
        listPreferenceOcrEngineMode = null;
        sharedPreferences = null;
    }

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preferences);

        // Reads the default shared preferences, the same store the preference screen writes to.
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(getActivity());

        // Requires the preferences XML to declare KEY_OCR_ENGINE_MODE as a ListPreference;
        // onResume calls setSummary on it with no null check.
        listPreferenceOcrEngineMode = (ListPreference) getPreferenceScreen()
                .findPreference(KEY_OCR_ENGINE_MODE);
        initTranslationTargetList();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A white, clickable view with 150 pixels of top padding; being clickable, it takes the
        // touches inside its bounds instead of letting them reach views behind it.
        getView().setBackgroundColor(Color.WHITE);
        getView().setClickable(true);
        getView().setPadding(0, 150, 0, 0);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {
        // Only changes to the OCR engine key update a summary; other keys are ignored.
        if (key.equals(KEY_OCR_ENGINE_MODE)) {
            listPreferenceOcrEngineMode.setSummary(sharedPreferences
                    .getString(key, "Tesseract"));
        }
    }

    void initTranslationTargetList() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is off while the screen is paused, so the summary is refreshed here to
        // catch changes made in the meantime.
        listPreferenceOcrEngineMode.setSummary(sharedPreferences.getString(
                KEY_OCR_ENGINE_MODE, "Tesseract"));

        getPreferenceScreen().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors the registration in onResume, so no updates arrive while the screen is paused.
        getPreferenceScreen().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        doCleanView();
    }
}
