/*
 * Ad callback for CreateGestureActivity. A successful load puts the activity's adView into the
 * layout_ads container after clearing it; a failed load only defers to the base AdListener.
 */
package com.velsaren.gesturelauncher.ui.activity;

import android.widget.LinearLayout;

import com.velsaren.gesturelauncher.R;
import com.google.android.gms.ads.AdListener;

class CreateGestureAdListener extends AdListener {
    final CreateGestureActivity createGestureActivity;

    CreateGestureAdListener(CreateGestureActivity createGestureActivity) {
        this.createGestureActivity = createGestureActivity;
    }

    @Override
    public void onAdFailedToLoad(int i) {
        super.onAdFailedToLoad(i);
    }

    @Override
    public void onAdLoaded() {
        LinearLayout layoutAd = createGestureActivity.findViewById(R.id.layout_ads);
        // Nothing happens when the current layout has no layout_ads view. Clearing first keeps a
        // repeat load from stacking views in the container.
        if (layoutAd != null) {
            layoutAd.removeAllViews();
            layoutAd.addView(createGestureActivity.adView);
        }
    }
}
