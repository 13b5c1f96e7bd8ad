/*
 * Stand-in for the Google Analytics tracker (the service is not rebuilt here): a sent hit is
 * written to Logcat under the tag "Analytics".
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    public static final String TAG = "Analytics";

    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public void enableAutoActivityTracking(boolean enabled) {
    }

    /**
     * This body is empty; the real tracker installs an uncaught-exception reporter.
     */
    public void enableExceptionReporting(boolean enabled) {
    }

    public void send(Map<String, String> params) {
        Log.i(TAG, params.toString());
    }
}
