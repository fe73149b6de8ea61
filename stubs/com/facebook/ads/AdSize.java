// Stand-in for Facebook Audience Network (the real SDK cannot be had here). Written from this project's calls only.
package com.facebook.ads;

/** A banner height. */
public final class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();
}
