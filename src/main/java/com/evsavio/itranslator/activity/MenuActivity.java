/*
 * Hosts the app's screens in one container and switches between them from a left-side sliding
 * menu. setUpMenu builds the menu and title bar, and each menu item's click goes through onClick
 * to changeFragment, which swaps the content and records the new screen's tag in
 * last_fragment_tag. Support fragments and one platform preference screen share the container, so
 * that tag decides whether the preference screen must be removed first. The history and phrase
 * lists call back through onHistorySelected and onBookSelected to reopen the translation screen
 * with the chosen text, and Back has to be pressed twice within two seconds to close the activity.
 */
package com.evsavio.itranslator.activity;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.evsavio.itranslator.R;
import com.special.ResideMenu.ResideMenu;
import com.special.ResideMenu.ResideMenuItem;
import com.vstechlab.easyfonts.EasyFonts;

import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.OnClickButtonListener;

public class MenuActivity extends FragmentActivity implements View.OnClickListener,
        BookFragment.BookSelectedListener,
        NewHistoryFragment.HistorySelectedListener {

    private ResideMenu resideMenu;
    private MenuActivity mContext;
    private ResideMenuItem itemHome;
    private ResideMenuItem itemFeedback;
    private ResideMenuItem itemBooks;
    private ResideMenuItem itemHelp;
    private ResideMenuItem itemHistory;

    private ResideMenuItem itemShare;
    private ResideMenuItem itemSettings;
    private Button leftMenu;
    private TextView menuTitle;
    /**
     * Tag of the fragment last shown through changeFragment. "Pref" means a platform
     * PreferenceFragment fills the container and has to be removed through getFragmentManager()
     * before a support fragment replaces it. It starts as "Language" to match the fragment added
     * in onCreate, and is kept across recreation with the fragments it tracks.
     */
    private String last_fragment_tag = "Language";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        mContext = this;

        // The menu has to be built before changeFragment runs, because changeFragment calls
        // resideMenu.clearIgnoredViewList and onClick uses leftMenu and menuTitle.
        setUpMenu();
        // The Home screen is added only on a fresh start; after recreation the fragment managers
        // bring back the screen that was showing, and adding Home here would replace it.
        if (savedInstanceState == null) {
            changeFragment(new LanguageFragment(), "Language");
        } else {
            last_fragment_tag = savedInstanceState.getString("last_fragment_tag");
        }

        // Monitor launch times and interval from installation
        AppRate.with(this).setInstallDays(10)
                .setLaunchTimes(1)
                .setRemindInterval(5)
                .setShowLaterButton(true)
                .setDebug(false)
                .setOnClickButtonListener(new OnClickButtonListener() { // callback listener.
                    @Override
                    public void onClickButton(int which) {
                        // Only logs the index of the rate-dialog button that was pressed.
                        Log.d(MenuActivity.class.getName(),
                                Integer.toString(which));
                    }
                }).setTitle(R.string.rate_dialog_title)
                .setTextLater(R.string.rate_dialog_cancel)
                .setTextNever(R.string.rate_dialog_no)
                .setTextRateNow(R.string.rate_dialog_ok)
                .setMessage(R.string.rate_dialog_message).monitor();

        // Show a dialog if conditions are met
        AppRate.showRateDialogIfMeetsConditions(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the tag so that, after recreation, changeFragment still knows a restored
        // preference screen has to be removed.
        outState.putString("last_fragment_tag", last_fragment_tag);
    }

    private void setUpMenu() {

        resideMenu = new ResideMenu(this);
        resideMenu.setBackgroundColor(Color.parseColor("#0f71c2"));
        resideMenu.attachToActivity(this);
        resideMenu.setMenuListener(menuListener);
        // While the menu is open, the content is scaled to 68% of its size.
        resideMenu.setScaleValue(0.68f);

        // create menu items;
        itemHome = new ResideMenuItem(this, R.drawable.ic_home_white_48dp,
                "Home");
        itemHistory = new ResideMenuItem(this,
                R.drawable.ic_history_white_48dp, "History");
        itemBooks = new ResideMenuItem(this, R.drawable.ic_book_white_48dp,
                "Phrases");

        itemFeedback = new ResideMenuItem(this,
                R.drawable.ic_bug_report_white_48dp, "Feedback");
        itemSettings = new ResideMenuItem(this,
                R.drawable.ic_settings_white_48dp, "Settings");
        itemShare = new ResideMenuItem(this, R.drawable.ic_share_icon, "Share");

        itemHelp = new ResideMenuItem(this, R.drawable.ic_help_white_48dp,
                "Help");

        // Every item shares this activity as its click listener, and onClick tells the items apart
        // by object identity.
        itemHome.setOnClickListener(this);
        itemHistory.setOnClickListener(this);
        itemFeedback.setOnClickListener(this);
        itemBooks.setOnClickListener(this);
        itemSettings.setOnClickListener(this);
        itemShare.setOnClickListener(this);
        itemHelp.setOnClickListener(this);
        // The order of these calls sets the order of the items in the menu, top to bottom.
        resideMenu.addMenuItem(itemHome, ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(itemHistory, ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(itemBooks, ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(itemFeedback, ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(itemShare, ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(itemSettings, ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(itemHelp, ResideMenu.DIRECTION_LEFT);

        // Only the left menu can be opened by swiping.
        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_RIGHT);

        leftMenu = (Button) findViewById(R.id.title_bar_left_menu);
        leftMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title-bar button opens the same left menu that the swipe opens.
                resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
            }
        });

        menuTitle = (TextView) findViewById(R.id.main_title);
        menuTitle.setTypeface(EasyFonts.caviarDreamsBold(this));

    }

    /**
     * Required by ResideMenu; it does nothing when the menu opens or closes.
     */
    private ResideMenu.OnMenuListener menuListener = new ResideMenu.OnMenuListener() {
        @Override
        public void openMenu() {

        }

        @Override
        public void closeMenu() {

        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch goes to ResideMenu first, because it needs the touches to follow the swipe
        // that opens the menu.
        return resideMenu.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View view) {

        // Home uses the white menu icon and an empty title; every other screen uses the blue icon
        // and a title.
        if (view == itemHome) {
            leftMenu.setBackgroundResource(R.drawable.ic_white_menu);
            changeFragment(new LanguageFragment(), "Language");
            menuTitle.setText("");
        } else if (view == itemHistory) {
            leftMenu.setBackgroundResource(R.drawable.ic_blue_menu);
            changeFragment(new NewHistoryFragment(), "History");
            menuTitle.setText("History");

        } else if (view == itemFeedback) {
            leftMenu.setBackgroundResource(R.drawable.ic_blue_menu);
            changeFragment(new FeedbackFragment(), "Feedback");
            menuTitle.setText("Feedback");
        } else if (view == itemBooks) {
            leftMenu.setBackgroundResource(R.drawable.ic_blue_menu);
            changeFragment(new BookFragment(), "Phrases");
            menuTitle.setText("Phrases");
        } else if (view == itemSettings) {
            leftMenu.setBackgroundResource(R.drawable.ic_blue_menu);
            // PrefFragment has the static type PreferenceFragment, so this call binds to the
            // private overload at compile time and goes through the platform fragment manager.
            changeFragment(new PrefFragment(), "Pref");
            menuTitle.setText("Camera Setting");
        } else if (view == itemShare) {
            leftMenu.setBackgroundResource(R.drawable.ic_blue_menu);
            changeFragment(new ShareFragment(), "Share");
            menuTitle.setText("Share");
        } else if (view == itemHelp) {
            leftMenu.setBackgroundResource(R.drawable.ic_blue_menu);
            changeFragment(new HelpFragment(), "Help");
            menuTitle.setText("Help");
        }

        // The menu closes after any click on it, including a view that matches no item.
        resideMenu.closeMenu();
    }

    /**
     * Shows a support fragment in the shared container under the tag "fragment" and adds a
     * back-stack entry for each switch. The tag argument only updates last_fragment_tag and is not
     * the one given to the fragment manager.
     */
    public void changeFragment(Fragment targetFragment, String tag) {
        resideMenu.clearIgnoredViewList();
        // The preference screen lives in the platform fragment manager, so the support replace
        // below cannot remove it. It is looked up by its "pref" tag and removed here first.
        if (last_fragment_tag.equals("Pref")) {
            android.app.Fragment pref_frag = getFragmentManager()
                    .findFragmentByTag("pref");
            getFragmentManager().beginTransaction().remove(pref_frag).commit();
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_fragment, targetFragment, "fragment")
                .setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .addToBackStack(null).commit();
        last_fragment_tag = tag;
    }

    /**
     * Shows a platform PreferenceFragment under the tag "pref", which is the tag that the public
     * overload looks up to remove it later.
     */
    private void changeFragment(PreferenceFragment targetFragment, String tag) {
        resideMenu.clearIgnoredViewList();
        last_fragment_tag = tag;
        getFragmentManager().beginTransaction()
                .replace(R.id.main_fragment, targetFragment, "pref")
                .setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .addToBackStack(null).commit();
    }

    /**
     * Gives fragments access to the shared menu instance.
     */
    public ResideMenu getResideMenu() {
        return resideMenu;
    }

    /* Called when a fragment is selected */
    @Override
    public void onBookSelected(String text) {
        // Create fragment and give it an argument for the selected article
        LanguageFragment newFragment = new LanguageFragment();
        Bundle args = new Bundle();
        // The first four characters are dropped, so "abcdHello" gives "Hello"; text shorter than
        // four characters makes substring throw StringIndexOutOfBoundsException.
        String txt = text.substring(4, text.length());
        args.putString("text_book", txt);
        newFragment.setArguments(args);
        // This transaction does not change last_fragment_tag, so the tag keeps naming the list
        // screen that made the call.
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.main_fragment, newFragment);
        transaction.addToBackStack(null);
        transaction.commit();

        leftMenu.setBackgroundResource(R.drawable.ic_white_menu);
        menuTitle.setText("");

    }

    /* Called when a fragment is selected */
    @Override
    public void onHistorySelected(String text) {
        // Create fragment and give it an argument for the selected article
        LanguageFragment newFragment = new LanguageFragment();
        Bundle args = new Bundle();
        // Passes the text unchanged, under a different key from onBookSelected.
        args.putString("history_book", text);
        newFragment.setArguments(args);
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.main_fragment, newFragment);
        transaction.addToBackStack(null);
        transaction.commit();

        leftMenu.setBackgroundResource(R.drawable.ic_white_menu);
        menuTitle.setText("");

    }


    /**
     * Stays true for two seconds after the first Back press; the Handler in onBackPressed clears
     * it.
     */
    boolean doubleBackToExitPressedOnce = false;

    /**
     * super.onBackPressed is never called, so Back never pops the back-stack entries added by
     * changeFragment; each press only counts toward leaving the activity.
     */
    @Override
    public void onBackPressed() {
        // "back_count" in the private "ads" preferences keeps a running total of exits made with
        // Back.
        SharedPreferences prefs = this.getSharedPreferences("ads", MODE_PRIVATE);
        int back_count = prefs.getInt("back_count", 0);
        if (doubleBackToExitPressedOnce) {
            // The count is raised only on the press that exits, so a stored 3 becomes 4 just
            // before finish.
            prefs.edit().putInt("back_count", ++back_count).apply();

            finish();
        } else {
            doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

            // The Handler is created on the main thread, so the reset runs there 2000 ms later. A
            // second press after that starts the toast cycle again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

}
