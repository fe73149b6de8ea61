package com.zaldelix.sdk.api;

/**
 * Ad ids and the configured flag, filled once by ADAgent.loadConfig from the ad config in the
 * manifest. That config is hidden (encrypted) and is not decoded in this build, so every id stays
 * null and configured stays false: ADAgent then runs unconfigured.
 */
public class AdSettings {
    public static boolean configured;

    public static String vungleAppId;
    public static String vungleAdId;

    public static String admobAppId;
    public static String admobRewardAdId;
    public static String admobBannerAdId;
    public static String admobInstAdId;

    public static String anRewardAdId;
    public static String anHighRewardAdId;
    public static String anBannerAdId;
    public static String anInstAdId;
    public static String anHighInstAdId;
}
