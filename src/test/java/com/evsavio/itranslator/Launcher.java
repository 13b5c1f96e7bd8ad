/*
 * Resolves the launcher activity from the package manager and drives it through its start-up
 * lifecycle. It then drains the main looper, walks the window's view tree, and prints every
 * TextView's text, hint and visibility, indented by depth.
 */
package com.evsavio.itranslator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The host's part, run by the README's start command (not a test of a job): starts the manifest's
 * launcher activity as Android does and prints the texts that its screen holds.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Uses the class the launch intent names, so a change of launcher in the manifest is
        // followed without editing this code.
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup drives the activity through create, start, resume and making it visible.
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        // Runs posted work so views filled after resume show up in the dump.
        ShadowLooper.idleMainLooper();
        System.out.println("Started " + launcher.getName() + " in " + context.getClass().getName());
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // Button and EditText are TextViews too, so they print here; leaf views of other kinds
        // print nothing.
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println(indent + view.getClass().getSimpleName() + " \"" + text.getText() + "\""
                    + (text.getHint() != null ? " hint \"" + text.getHint() + "\"" : "")
                    + (view.isShown() ? "" : " (hidden)"));
        } else if (view instanceof ViewGroup) {
            // Each nesting level adds two spaces of indent.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
