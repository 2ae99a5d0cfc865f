/*
 * Click handler that sets screenAfterAd to 2. It shows the interstitial ad when one is loaded, and
 * otherwise opens gesture creation at once. HomeAdCloseListener later reads that value to open the
 * screen.
 */
package com.velsaren.gesturelauncher.ui.activity;

import android.view.View;

class HomeAdButtonListener implements View.OnClickListener
{
    final HomeActivity activity;

    HomeAdButtonListener(HomeActivity homeActivity)
    {
        super();
        activity = homeActivity;
    }

    public void onClick(View v)
    {
        activity.screenAfterAd = 2;
        if (activity.interstitialAd.isLoaded())
        {
            activity.interstitialAd.show();
        } else
        {
            activity.openCreateGesture();
        }
    }
}
