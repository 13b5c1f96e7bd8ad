/*
 * Stand-in for the EasyFonts library (not served by any registry): loads the named font from the
 * app's assets. The font file there is a copy of DejaVu Sans Bold under the Caviar Dreams Bold name.
 */
package com.vstechlab.easyfonts;

import android.content.Context;
import android.graphics.Typeface;

public class EasyFonts {

    public static Typeface caviarDreamsBold(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/CaviarDreams_Bold.ttf");
    }
}
