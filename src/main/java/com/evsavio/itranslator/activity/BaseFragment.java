package com.evsavio.itranslator.activity;

import android.support.v4.app.Fragment;

/**
 * Base of the content fragments that may show ads.
 */
public class BaseFragment extends Fragment {

    /**
     * This build is the paid "pro" flavour (BuildConfig.IS_FREE is false), so no interstitial ad is
     * made.
     */
    protected void createInterstitialAd() {
    }
}
