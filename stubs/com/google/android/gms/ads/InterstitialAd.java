// Stand-in for the Google Mobile Ads SDK, which no registry here serves; it never has an ad to show.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in full-screen ad: nothing ever loads, so isLoaded stays false and show does nothing.
 */
public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
