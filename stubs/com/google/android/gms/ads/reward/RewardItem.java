// Stand-in for Google Mobile Ads (the real SDK cannot be had here). Written from this project's calls only.
package com.google.android.gms.ads.reward;

/** The reward of a watched video; the stand-in never hands one out. */
public interface RewardItem {
}
