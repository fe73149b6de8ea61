/*
 * Keeps the ad entries parsed from a JSON config in one shared instance and chooses from them.
 * parseAds fills the entry array, or builds three equal-weight defaults when the text is empty or
 * fails to parse. The id getters read the first entry of a given type and fall back to the
 * AdSettings constants. The pick methods draw entries at random by weight, skipping preload
 * entries. Until parseAds runs, the array is null, so getters return the constants and picks
 * return defaultAd.
 */
package com.zaldelix.sdk.api;

import android.text.TextUtils;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton holding the ad entries parsed from the JSON config. adType takes InterstitialManager's
 * AD_TYPE values. The built-in defaultAd is AD_TYPE_FACEBOOK_BACKUP.
 */
class AdConfigManager {
    /**
     * Created eagerly at class load, so getInstance never returns null.
     */
    private static AdConfigManager INSTANCE = new AdConfigManager();
    /**
     * Null until parseAds runs; every reader below checks for null first.
     */
    public InterstitialManager[] ads = null;
    /**
     * createDefaultAds also puts this object first in the default array, so the weights set there
     * apply to it too.
     */
    private InterstitialManager defaultAd = null;

    private AdConfigManager() {
        defaultAd = new InterstitialManager();
        defaultAd.adType = InterstitialManager.AD_TYPE_FACEBOOK_BACKUP;
    }

    protected static AdConfigManager getInstance() { return INSTANCE; }

    // find ads

    protected String getAdmobBannerAdId() {
        // Only the first type-1 entry is consulted. The AdSettings default is returned when ads is
        // null, when there is no type-1 entry, or when that entry's bannerId is empty.
        String ret = AdSettings.admobBannerAdId;
        if (ads == null) return ret;
        for (InterstitialManager am : ads) {
            if (am.adType == InterstitialManager.AD_TYPE_ADMOB) {
                return TextUtils.isEmpty(am.bannerId)?ret:am.bannerId;
            }
        }
        return ret;
    }

    /**
     * Same rule as the AdMob banner getter, for the first AD_TYPE_FACEBOOK entry's bannerId.
     */
    protected String getAnBannerAdId() {
        String ret = AdSettings.anBannerAdId;
        if (ads == null) return ret;
        for (InterstitialManager am : ads) {
            if (am.adType == InterstitialManager.AD_TYPE_FACEBOOK) {
                return TextUtils.isEmpty(am.bannerId)?ret:am.bannerId;
            }
        }
        return ret;
    }

    /**
     * Reads instId from the first AD_TYPE_ADMOB entry and falls back to the AdSettings value when
     * it is empty.
     */
    protected String getAdmobInstAdId() {
        String ret = AdSettings.admobInstAdId;
        if (ads == null) return ret;
        for (InterstitialManager am : ads) {
            if (am.adType == InterstitialManager.AD_TYPE_ADMOB) {
                return TextUtils.isEmpty(am.instId)?ret:am.instId;
            }
        }
        return ret;
    }

    protected String getAnInstAdId() {
        String ret = AdSettings.anInstAdId;
        if (ads == null) return ret;
        for (InterstitialManager am : ads) {
            if (am.adType == InterstitialManager.AD_TYPE_FACEBOOK) {
                return TextUtils.isEmpty(am.instId)?ret:am.instId;
            }
        }
        return ret;
    }

    /**
     * Uses the first AD_TYPE_FACEBOOK_BACKUP entry's instId, falling back to anHighInstAdId.
     */
    protected String getAnHighInstAdId() {
        String ret = AdSettings.anHighInstAdId;
        if (ads == null) return ret;
        for (InterstitialManager am : ads) {
            if (am.adType == InterstitialManager.AD_TYPE_FACEBOOK_BACKUP) {
                return TextUtils.isEmpty(am.instId)?ret:am.instId;
            }
        }
        return ret;
    }

    /**
     * Returns the first entry in array order whose isAdReady is true, without looking at preload;
     * otherwise defaultAd.
     */
    protected InterstitialManager getDefaultAd() {
        if (ads == null) return defaultAd;
        for (InterstitialManager am : ads) {
            if (am.isAdReady())
                return am;
        }
        return defaultAd;
    }

    // weighted random pick over the enabled ads
    protected InterstitialManager pickBannerAd() {
        // Entries are weighted by bannerWeight. With weights 10, 10, 10 the total is 30, and a
        // draw of 12 passes 10 and stops at 20, picking the second entry. Entries with preload
        // true are skipped both here and in the total, so the two sums agree. A total of 0 also
        // covers ads being null.
        int total = totalBannerWeight();
        if (total <= 0)
            return getDefaultAd();
        int draw = new Random().nextInt(total);

        int sum = 0;
        for (InterstitialManager am : ads) {
            if (am.preload) continue;
            sum += am.bannerWeight;
            if (draw < sum)
                return am;
        }
        // Fallback when the loop ends without a pick.
        return getDefaultAd();
    }

    protected InterstitialManager pickInstAd() {
        // A ready defaultAd wins outright. Only otherwise is a pick weighted by instWeight made.
        if (defaultAd.isAdReady())
            return defaultAd;
        // The total skips preload entries, matching the loop below.
        int total = totalInstWeight();
        if (total <= 0)
            return getDefaultAd();
        int draw = new Random().nextInt(total);
        int sum = 0;
        for (InterstitialManager am : ads) {
            if (am.preload) continue;
            sum += am.instWeight;
            if (draw < sum)
                return am;
        }
        return getDefaultAd();
    }

    // parse:

    private InterstitialManager[] createDefaultAds() {
        // Three entries with banner and inst weights of 10 each, so each has a one-in-three chance
        // in either pick.
        InterstitialManager[] ret = new InterstitialManager[3];
        ret[0] = defaultAd;
        defaultAd.bannerWeight = 10;
        defaultAd.instWeight = 10;

        ret[1] = new InterstitialManager();
        ret[1].adType = InterstitialManager.AD_TYPE_ADMOB;
        ret[1].bannerWeight = 10;
        ret[1].instWeight = 10;

        ret[2] = new InterstitialManager();
        ret[2].adType = InterstitialManager.AD_TYPE_FACEBOOK;
        ret[2].bannerWeight = 10;
        ret[2].instWeight = 10;
        return ret;
    }

    // util:

    protected InterstitialManager[] getAds(){
        return ads;
    }

    protected void parseAds(String text) {
        // Null or empty text goes straight to the defaults.
        if (TextUtils.isEmpty(text)) {
            ads = createDefaultAds();
            return;
        }
        try {
            JSONObject jo = new JSONObject(text);
            // A missing "ads" array throws, and the catch below installs the defaults.
            JSONArray ja = jo.getJSONArray("ads");
            InterstitialManager[] ams = new InterstitialManager[ja.length()];

            for (int i = 0 ; i < ja.length(); i++) {
                jo = ja.getJSONObject(i);
                InterstitialManager am = new InterstitialManager();
                // "type" is required, so one entry without it sends the whole config to the
                // defaults, not only that entry.
                am.adType = jo.getInt("type");
                am.bannerId = jo.optString("bannerId");
                // Absent weights default to 1, and absent strings come back from optString as
                // empty.
                am.bannerWeight = jo.optInt("bannerWeight", 1);
                am.description = jo.optString("descript");
                am.iconUrl = jo.optString("iconUrl");
                am.instId = jo.optString("instId");
                am.instUrl = jo.optString("instUrl");
                am.instWeight = jo.optInt("instWeight", 1);
                am.pkgName = jo.optString("pkgName");
                am.title = jo.optString("title");
                ams[i] = am;
            }

            // The array is assigned only after every entry has parsed, so a failure midway never
            // leaves a partial array.
            ads = ams;
            for (InterstitialManager am : ams) {
                if (am.adType == 0) {
                    am.preload = isDisabled(am);
                }
            }

        } catch (Exception e) {
            ads = createDefaultAds();
        }
    }

    private boolean isDisabled(InterstitialManager am) {
        return false;
    }

    /**
     * Adds bannerWeight over entries without preload; a null array gives 0, which sends
     * pickBannerAd to getDefaultAd.
     */
    private int totalBannerWeight() {
        if (ads == null) return 0;
        int sum = 0;
        for (InterstitialManager am : ads) {
            if (am.preload) continue;
            sum += am.bannerWeight;
        }
        return sum;
    }

    private int totalInstWeight() {
        if (ads == null) return 0;
        int sum = 0;
        for (InterstitialManager am : ads) {
            if (am.preload) continue;
            sum += am.instWeight;
        }
        return sum;
    }
}
