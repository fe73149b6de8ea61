// Stand-in for Facebook Audience Network (the real SDK cannot be had here). Written from this project's calls only.
package com.facebook.ads;

/** A load error; the stand-in reports only "no fill". */
public class AdError {
    static final AdError NO_FILL = new AdError();
}
