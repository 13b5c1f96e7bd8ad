/*
 * Stand-in for the Crashlytics crash-report service (not served, and no report leaves the device
 * here): the lines it would keep for a crash report are written to Logcat under its own tag.
 */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    public static final String TAG = "Crashlytics";

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void log(int priority, String tag, String msg) {
        // The tag given here only goes into the message text, and Logcat gets the Crashlytics tag
        // instead, unlike Crashlytics, which logs under the given tag.
        Log.println(priority, TAG, tag + ": " + msg);
    }
}
