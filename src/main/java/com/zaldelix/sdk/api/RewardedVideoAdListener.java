/*
 * Four callbacks for a rewarded video ad, from start to close.
 */
package com.zaldelix.sdk.api;

public interface RewardedVideoAdListener {
    void onAdStart();
    void onRewarded();
    void onUnableToPlayAd();
    void onRewardedVideoClosed();
}
