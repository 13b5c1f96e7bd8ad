/*
 * Logs app messages under one logcat tag. Info lines are also sent to Crashlytics, while debug
 * lines go to logcat only. Errors go to Crashlytics, to analytics as exception reports and to
 * logcat. The error overloads default to no throwable and a non-fatal report.
 */
package com.evsavio.itranslator.utilities;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

public class SimpleAppLog
{
    private static final String TAG = "Global Translator";

    public static void info(String log)
    {
        Log.i(TAG, log);
        Crashlytics.log(log);
    }

    public static void debug(String log)
    {
        Log.d(TAG, log);
    }

    public static void error(String log)
    {
        error(log, null);
    }

    public static void error(String log, Throwable throwable)
    {
        error(log, throwable, false);
    }

    public static void error(String log, Throwable throwable, boolean fatal)
    {
        Crashlytics.log(Log.ERROR, TAG, log);
        AnalyticHelper.sendException(log, throwable, fatal);
        // The throwable is passed to logcat only when present, so its stack trace gets printed
        // with the message.
        if(throwable == null)
        {
            Log.e(TAG, log);
        }
        else
        {
            Log.e(TAG, log, throwable);
        }
    }
}
