/*
 * Ad listener that moves the activity's adView into the layout_ads container once the banner
 * loads. Load failures are only passed to the base listener.
 */
package com.velsaren.gesturelauncher.ui.activity;

import android.widget.LinearLayout;

import com.velsaren.gesturelauncher.R;
import com.google.android.gms.ads.AdListener;

/**
 * Refresh ad banner after loaded
 *
 */
class HomeAdLoadListener extends AdListener
{
    final HomeActivity activity;

    HomeAdLoadListener(HomeActivity homeActivity)
    {
        super();
        activity = homeActivity;
    }

    public void onAdFailedToLoad(int errorCode)
    {
        super.onAdFailedToLoad(errorCode);
    }

    public void onAdLoaded()
    {
        LinearLayout adLayout = activity.findViewById(R.id.layout_ads);
        // The container may be missing from the current layout, and then nothing is shown.
        if (adLayout != null)
        {
            // Clearing the container first detaches any earlier copy of the banner, since a view
            // cannot be added to a parent while it already has one.
            adLayout.removeAllViews();
            adLayout.addView(activity.adView);
        }
    }
}
