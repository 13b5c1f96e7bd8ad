/*
 * Sends analytics events and exception reports through one Google Analytics tracker that is built
 * lazily. Every sender gets the tracker using the application context, builds a hit and swallows
 * any failure, so reporting never throws into the caller. All methods are synchronized on the
 * class, so concurrent callers cannot build two trackers. The shorter overloads fill in the
 * DEFAULT_ACTION category and an empty label.
 */
package com.evsavio.itranslator.utilities;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.evsavio.itranslator.MainApplication;
import com.evsavio.itranslator.R;

import java.io.PrintWriter;
import java.io.StringWriter;

public class AnalyticHelper
{
    /**
     * Each constant's readable text, returned by toString, is what is sent as the event category.
     */
    public enum Category
    {
        TARGET_LANGUAGE("Choose Target Language"), SOURCE_LANGUAGE("Choose Source Language"), TRANSLATE("Translate"), SPEAK("Speak"), TRANSLATE_ERROR("Translate error"), CLIENT_ID("Client ID"), SPEECH_APP_ID("Speech app ID"), DEFAULT_ACTION("Default Action");

        String name;

        Category(String name)
        {
            this.name = name;
        }

        @Override
        public String toString()
        {
            return name;
        }
    }

    /**
     * Shared by every sender; it stays null until getTracker succeeds.
     */
    private static Tracker tracker;

    /**
     * Builds the tracker from R.xml.global_tracker on the first call and keeps it, so exception
     * reporting wraps the uncaught exception handler only once. Returns null if setup throws, and
     * senders then skip the hit; the next call tries again.
     */
    public synchronized static Tracker getTracker(Context context)
    {
        if (tracker != null)
        {
            return tracker;
        }

        try
        {
            tracker = GoogleAnalytics.getInstance(context).newTracker(R.xml.global_tracker);

            tracker.enableAdvertisingIdCollection(true);
            tracker.enableAutoActivityTracking(true);
            tracker.enableExceptionReporting(true);
        }
        catch (Exception e)
        {
            tracker = null;
        }

        return tracker;
    }

    public synchronized static void sendEvent(String action)
    {
        sendEvent(Category.DEFAULT_ACTION, action);
    }

    public synchronized static void sendEvent(Category category, String action)
    {
        // An empty label is sent rather than none, so every event has a label field.
        sendEvent(category, action, "");
    }

    public synchronized static void sendEvent(Category category, String action, String label)
    {
        try
        {
            Tracker tracker = getTracker(MainApplication.getContext());
            if (tracker != null)
            {
                tracker.send(new HitBuilders.EventBuilder().setCategory(category.toString()).setAction(action).setLabel(label).build());
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Same as the three-argument form but also attaches a numeric value to the event.
     */
    public synchronized static void sendEvent(Category category, String action, String label, long value)
    {
        try
        {
            Tracker tracker = getTracker(MainApplication.getContext());
            if (tracker != null)
            {
                tracker.send(new HitBuilders.EventBuilder().setCategory(category.toString()).setAction(action).setLabel(label).setValue(value).build());
            }
        }
        catch (Exception e)
        {
        }
    }

    public synchronized static void sendException(String message, Throwable throwable, boolean fatal)
    {
        try
        {
            Tracker tracker = getTracker(MainApplication.getContext());
            if (tracker != null)
            {
                // The stack trace is written into a string so it can travel in the report's
                // description text.
                StringWriter writer = new StringWriter();
                if(throwable != null)
                {
                    throwable.printStackTrace(new PrintWriter(writer));
                }
                // The message and trace are joined by a space, so sendException("x", null, false)
                // sends "x " as the description.
                tracker.send(new HitBuilders.ExceptionBuilder().setDescription(message + " " + writer.toString()).setFatal(fatal).build());
            }
        }
        catch (Exception e)
        {
        }
    }
}
