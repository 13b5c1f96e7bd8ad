/*
 * Keeps the application context in a static field from onCreate on, so static helpers can reach
 * it; getContext returns null until onCreate has run.
 */
package com.evsavio.itranslator;

import android.app.Application;
import android.content.Context;

/**
 * The application, named in the manifest. Keeps the application context for helpers that have no
 * context of their own, such as AnalyticHelper.
 */
public class MainApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
