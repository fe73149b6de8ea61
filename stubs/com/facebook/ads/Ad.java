// Stand-in for Facebook Audience Network (the real SDK cannot be had here). Written from this project's calls only.
package com.facebook.ads;

/** An ad as handed to listener callbacks. */
public interface Ad {
}
