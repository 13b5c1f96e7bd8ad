/*
 * Robolectric tests that drive MenuActivity's menu screens. Each test gets an activity through
 * MenuActivityTest's helpers, picks a menu entry by its title, then checks either the fragment
 * being shown or the intent that was started. The chosen helper serves the Feedback and Share
 * tests: it clicks a button, checks that a chooser was started, and returns the SEND intent inside
 * it. Each test builds its own activity, so the tests share no state.
 */
package com.evsavio.itranslator.activity;

import android.content.Intent;
import android.preference.ListPreference;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evsavio.itranslator.BuildConfig;
import com.evsavio.itranslator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /** The intent that the screen's button handed to the system chooser. */
    private static Intent chosen(MenuActivity activity, int button) {
        activity.findViewById(button).performClick();
        // getNextStartedActivity takes the oldest intent Robolectric recorded and not yet
        // returned, so any activity started by earlier steps would come back here before the
        // chooser.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual request in EXTRA_INTENT, and unwrapping it lets callers
        // check the SEND intent's own type and extras.
        Intent intent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        return intent;
    }

    @Test
    public void settingsShowsEngineModeAndGoesAwayOnNextPick() {
        MenuActivity activity = MenuActivityTest.launch();
        MenuActivityTest.pick(activity, "Settings");

        // findFragmentByTag gives null when no fragment has the tag "pref", and the test would
        // then fail with an exception on the next line.
        PrefFragment settings = (PrefFragment) activity.getFragmentManager().findFragmentByTag("pref");
        ListPreference mode = (ListPreference) settings.findPreference(PrefFragment.KEY_OCR_ENGINE_MODE);
        // The summary starts as Tesseract and reads Cube right after setValue("Cube"), so it must
        // follow the stored value without the screen being rebuilt.
        assertEquals("Tesseract", mode.getSummary());
        mode.setValue("Cube");
        assertEquals("Cube", mode.getSummary());

        MenuActivityTest.pick(activity, "Help");
        // The reference kept from before the Help pick shows that this very PrefFragment instance
        // is no longer added, not merely covered by Help.
        assertFalse(settings.isAdded());
        assertTrue(MenuActivityTest.shownFragment(activity) instanceof HelpFragment);
    }

    @Test
    public void settingsPickedTwiceSurvivePauseAndGoAwayAfterRotation() {
        // setup() runs create, start, postCreate, resume and visible, so the menu can be picked at
        // once.
        ActivityController<MenuActivity> controller = Robolectric.buildActivity(MenuActivity.class).setup();
        MenuActivityTest.pick(controller.get(), "Settings");
        // A second pick while settings already shows, then a pause and resume, then a recreate:
        // after all of these, Help must still leave the fragment under "pref" not added.
        MenuActivityTest.pick(controller.get(), "Settings");
        controller.pause().resume();

        // recreate() destroys and rebuilds the activity as on a configuration change, so get()
        // must be read again, and the fragment found under "pref" afterwards is the restored one.
        MenuActivity activity = controller.recreate().get();
        MenuActivityTest.pick(activity, "Help");
        assertFalse(activity.getFragmentManager().findFragmentByTag("pref").isAdded());
        assertTrue(MenuActivityTest.shownFragment(activity) instanceof HelpFragment);
    }

    @Test
    public void feedbackHandsTheMessageToAnEmailApp() {
        MenuActivity activity = MenuActivityTest.launch();
        MenuActivityTest.pick(activity, "Feedback");
        ((EditText) activity.findViewById(R.id.message)).setText("Please add more phrases");

        // The text typed into R.id.message must reach EXTRA_TEXT unchanged, and the subject must
        // contain the build's version name.
        Intent email = chosen(activity, R.id.btnSend);
        assertEquals("Please add more phrases", email.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(email.getStringExtra(Intent.EXTRA_SUBJECT).contains(BuildConfig.VERSION_NAME));
    }

    @Test
    public void shareHandsTheStoreLinkToTheChooser() {
        MenuActivity activity = MenuActivityTest.launch();
        MenuActivityTest.pick(activity, "Share");

        Intent share = chosen(activity, R.id.btnShare);
        assertEquals("text/plain", share.getType());
        // The expected link is built from BuildConfig.APPLICATION_ID, so a build with another
        // application id expects a link with that id.
        assertEquals("https://play.google.com/store/apps/details?id=" + BuildConfig.APPLICATION_ID,
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void helpShowsItsText() {
        MenuActivity activity = MenuActivityTest.launch();
        MenuActivityTest.pick(activity, "Help");

        HelpFragment help = (HelpFragment) MenuActivityTest.shownFragment(activity);
        // The help text is expected as the first child of the fragment's root view; the casts fail
        // if that root is not a ViewGroup or its first child is not a TextView.
        TextView text = (TextView) ((ViewGroup) help.getView()).getChildAt(0);
        assertTrue(text.isShown());
        assertEquals(activity.getString(R.string.help_text), text.getText().toString());
    }
}
