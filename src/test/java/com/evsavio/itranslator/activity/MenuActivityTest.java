/*
 * Drives MenuActivity as a user would and checks what it shows: the title bar, the side menu items
 * and their screens, and the swipe rules. It also checks the rate prompt, the double-back exit,
 * and where analytics and error logs go. launch, pick and shownFragment are shared with the other
 * screen tests.
 */
package com.evsavio.itranslator.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evsavio.itranslator.MainApplication;
import com.evsavio.itranslator.R;
import com.evsavio.itranslator.utilities.AnalyticHelper;
import com.evsavio.itranslator.utilities.SimpleAppLog;
import com.vstechlab.easyfonts.EasyFonts;

import hotchemi.android.rate.AppRate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    /** Starts the manifest's launcher as Android does. */
    public static MenuActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Fails early if the manifest's launcher is not MenuActivity.
        assertEquals(MenuActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MenuActivity.class, intent).setup().get();
    }

    /** The menu's column of items, in the order shown. */
    static ViewGroup menu(MenuActivity activity) {
        // Relies on the item column being the ResideMenu's second child; a change in that layout
        // breaks every helper here.
        return (ViewGroup) activity.getResideMenu().getChildAt(1);
    }

    static String title(View view) {
        // Menu items are groups whose second child is the label. A plain TextView, such as the
        // title bar's, is read directly.
        return ((TextView) (view instanceof ViewGroup ? ((ViewGroup) view).getChildAt(1) : view)).getText().toString();
    }

    /** Opens the menu and clicks the item with that title, as a user does. */
    public static void pick(MenuActivity activity, String title) {
        // Taps the menu button before clicking, following the user's path.
        activity.findViewById(R.id.title_bar_left_menu).performClick();
        for (int i = 0; i < menu(activity).getChildCount(); i++) {
            // Every item whose label matches is clicked. An unknown title clicks nothing and
            // leaves the current screen in place.
            if (title(menu(activity).getChildAt(i)).equals(title)) {
                menu(activity).getChildAt(i).performClick();
            }
        }
        // Runs the work the click posted, so callers see the new screen.
        ShadowLooper.idleMainLooper();
    }

    public static Object shownFragment(MenuActivity activity) {
        // Finds only support-library fragments; the Settings screen has to be looked up through
        // getFragmentManager instead.
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
    }

    private static void touch(MenuActivity activity, float fromX, float toX, float y) {
        // Sends down at time 0 and up 50 ms later. Equal from and to x values make a tap;
        // different ones make a horizontal swipe at height y.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, toX, y, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void startShowsTitleBarAndHome() {
        MenuActivity activity = launch();

        assertTrue(activity.getApplication() instanceof MainApplication);
        TextView title = (TextView) activity.findViewById(R.id.main_title);
        // The title uses the caviarDreamsBold typeface from EasyFonts.
        assertEquals(EasyFonts.caviarDreamsBold(activity), title.getTypeface());
        assertTrue(activity.findViewById(R.id.title_bar_left_menu).isShown());
        assertTrue(shownFragment(activity) instanceof LanguageFragment);
    }

    @Test
    public void menuOpensByTouchAndShowsEachScreen() {
        MenuActivity activity = launch();
        View menuButton = activity.findViewById(R.id.title_bar_left_menu);
        ViewGroup menu = menu(activity);
        int[] at = new int[2];
        menuButton.getLocationInWindow(at);
        // A tap 5 px inside the menu button's top-left corner, sent through the activity, must
        // open the menu.
        touch(activity, at[0] + 5, at[0] + 5, at[1] + 5);
        assertTrue(menu.isShown());

        // The three arrays line up by index: menu label, title-bar text after picking it, and
        // fragment class shown. Home's title is empty, and the Settings title differs from its
        // label.
        String[] titles = {"Home", "History", "Phrases", "Feedback", "Share", "Settings", "Help"};
        String[] screenTitles = {"", "History", "Phrases", "Feedback", "Share", "Camera Setting", "Help"};
        Class<?>[] screens = {LanguageFragment.class, NewHistoryFragment.class, BookFragment.class,
                FeedbackFragment.class, ShareFragment.class, PrefFragment.class, HelpFragment.class};
        assertEquals(titles.length, menu.getChildCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], title(menu.getChildAt(i)));
            menuButton.performClick();
            menu.getChildAt(i).performClick();
            ShadowLooper.idleMainLooper();

            assertFalse(menu.isShown());
            assertEquals(screenTitles[i], title(activity.findViewById(R.id.main_title)));
            // The menu icon is white on Home and blue on every other screen.
            assertEquals(i == 0 ? R.drawable.ic_white_menu : R.drawable.ic_blue_menu,
                    shadowOf(menuButton.getBackground()).getCreatedFromResId());
            // Index 5 is Settings, which is found through getFragmentManager rather than the
            // support manager.
            Object shown = i == 5 ? activity.getFragmentManager().findFragmentById(R.id.main_fragment)
                    : shownFragment(activity);
            assertEquals(screens[i], shown.getClass());
        }

        // Right swipes are off: a swipe to the left opens nothing, one to the right opens the menu.
        touch(activity, 300, 10, 300);
        assertFalse(menu.isShown());
        touch(activity, 10, 300, 300);
        assertTrue(menu.isShown());
    }

    @Test
    public void rateDialogShowsTenDaysAfterInstallOnly() throws Exception {
        // AppRate keeps the context of the process's first launch; each test is a new process.
        Field singleton = AppRate.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
        launch();
        // A first launch leaves no old install date, so no prompt shows.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Backdating the stored install date by 11 days passes the ten-day threshold, so the next
        // launch must show the prompt.
        RuntimeEnvironment.getApplication().getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE)
                .edit().putLong("android_rate_install_date",
                        System.currentTimeMillis() - TimeUnit.DAYS.toMillis(11)).commit();
        launch();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Rate this app", shadowOf(dialog).getTitle().toString());
        assertEquals("Later", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        // Pressing Later logs the button's id, BUTTON_NEUTRAL (-3), as the first message under
        // MenuActivity's class name.
        assertEquals(Integer.toString(AlertDialog.BUTTON_NEUTRAL),
                ShadowLog.getLogsForTag(MenuActivity.class.getName()).get(0).msg);
    }

    @Test
    public void secondBackWithinTwoSecondsExits() {
        MenuActivity activity = launch();

        activity.onBackPressed();
        // The first back only shows the toast.
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        // Waiting 2.1 s lets the two-second window lapse, so the next back starts a new window
        // instead of exiting.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        // This back comes within two seconds of the previous one, so the activity finishes and the
        // exit is counted once in the "ads" preferences.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(1, activity.getSharedPreferences("ads", Context.MODE_PRIVATE).getInt("back_count", 0));
    }

    @Test
    public void eventsAndErrorsReachTrackerAndLogs() {
        launch();

        AnalyticHelper.sendEvent(AnalyticHelper.Category.SPEAK, "Speak text");
        // An event must reach the "Analytics" log with its category and action.
        assertTrue(ShadowLog.getLogsForTag("Analytics").get(0).msg.contains("category=Speak, action=Speak text"));

        // One error call fans out three ways: a line under the app's own log tag, a Crashlytics
        // line prefixed with that tag, and an analytics exception hit carrying both the message
        // and the throwable.
        SimpleAppLog.error("Could not open history database", new IllegalStateException("locked"));
        assertEquals("Could not open history database", ShadowLog.getLogsForTag("Global Translator").get(0).msg);
        assertEquals("Global Translator: Could not open history database",
                ShadowLog.getLogsForTag("Crashlytics").get(0).msg);
        String hit = ShadowLog.getLogsForTag("Analytics").get(1).msg;
        assertTrue(hit.contains("type=exception, description=Could not open history database"));
        assertTrue(hit.contains("IllegalStateException: locked"));
    }
}
