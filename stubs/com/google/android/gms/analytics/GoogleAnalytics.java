/*
 * Stand-in for the Google Analytics service (its implementation is not served): hands out trackers
 * whose hits are written to Logcat instead of being sent.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** The configuration resource holds the tracker's settings; this stand-in reads none. */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
