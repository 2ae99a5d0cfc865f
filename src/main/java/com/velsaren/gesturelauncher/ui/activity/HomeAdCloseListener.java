/*
 * When the interstitial closes, this requests a new one and opens the screen held in
 * screenAfterAd. A value of 1 opens settings, 2 opens gesture creation, and any other value opens
 * nothing.
 */
package com.velsaren.gesturelauncher.ui.activity;

import com.google.android.gms.ads.AdListener;

class HomeAdCloseListener extends AdListener
{
    final HomeActivity activity;

    HomeAdCloseListener(HomeActivity homeActivity)
    {
        super();
        activity = homeActivity;
    }

    public void onAdClosed()
    {
        activity.loadInterstitialAd();
        if (activity.screenAfterAd == 1)
            activity.openSettings();
        else if (activity.screenAfterAd == 2)
            activity.openCreateGesture();
    }
}
