/*
 * Checks the Phrases screen end to end. Its list is filled from the phrase resource, and tapping a
 * row returns to Home with that phrase in the box, a blank title and a white menu icon. Picking
 * Home from the menu leaves the box empty.
 */
package com.evsavio.itranslator.activity;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evsavio.itranslator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhrasesTest {

    @Test
    public void pickedPhraseOpensOnHome() {
        MenuActivity activity = MenuActivityTest.launch();
        MenuActivityTest.pick(activity, "Phrases");

        ListView list = ((BookFragment) MenuActivityTest.shownFragment(activity)).getListView();
        assertTrue(list.getCount() > 3);
        // Row 1's text must show the phrase with its stored four-character prefix removed.
        assertEquals("Cảm ơn", ((TextView) list.getChildAt(1)).getText().toString());
        list.performItemClick(list.getChildAt(1), 1, 1);
        ShadowLooper.idleMainLooper();

        assertTrue(MenuActivityTest.shownFragment(activity) instanceof LanguageFragment);
        assertEquals("Cảm ơn", ((EditText) activity.findViewById(R.id.text)).getText().toString());
        assertEquals("", ((TextView) activity.findViewById(R.id.main_title)).getText().toString());
        assertEquals(R.drawable.ic_white_menu,
                shadowOf(activity.findViewById(R.id.title_bar_left_menu).getBackground()).getCreatedFromResId());
    }

    @Test
    public void homeFromMenuShowsAnEmptyBox() {
        MenuActivity activity = MenuActivityTest.launch();
        MenuActivityTest.pick(activity, "Phrases");
        // Home picked from the menu passes no phrase, so the box is empty even after visiting the
        // phrase screen.
        MenuActivityTest.pick(activity, "Home");

        assertEquals("", ((EditText) activity.findViewById(R.id.text)).getText().toString());
    }
}
