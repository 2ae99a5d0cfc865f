// Stand-in for the Google Mobile Ads SDK, which no registry here serves; it never has an ad to show.
package com.google.android.gms.ads;

/**
 * Stand-in: the callbacks an ad reports to; all do nothing by default.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
