// Stand-in for the Google Mobile Ads SDK, which no registry here serves; it never has an ad to show.
package com.google.android.gms.ads;

/**
 * Stand-in: the size of a banner.
 */
public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
}
