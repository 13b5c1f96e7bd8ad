/*
 * Stand-in for the ad service's banner view (an ad service is not rebuilt here). The app is the paid
 * "pro" flavour (BuildConfig.IS_FREE is false), so no ad is loaded: the view stays empty.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This body is empty, unlike the real AdView, which releases its ad.
     */
    public void destroy() {
    }

    public void resume() {
    }

    public void pause() {
    }
}
