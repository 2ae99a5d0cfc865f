// Stand-in for the Google Mobile Ads SDK, which no registry here serves; it never has an ad to show.
package com.google.android.gms.ads;

/**
 * Stand-in: a request for an ad; it carries nothing, since no ad is ever served.
 */
public class AdRequest {
    public static final String DEVICE_ID_EMULATOR = "emulator";

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
