// Stand-in for Google Mobile Ads (the real SDK cannot be had here). Written from this project's calls only.
package com.google.android.gms.ads;

/** An ad request; the stand-in sends it nowhere. */
public final class AdRequest {
    /** The error code the stand-in reports for every load: no ad to fill. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static final class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
