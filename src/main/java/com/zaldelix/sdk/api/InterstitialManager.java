/*
 * Holds up to three interstitials, created lazily: one AdMob, one main Audience Network and one
 * backup Audience Network. Each method acts only on the one chosen by adType. loadAd creates and
 * loads that ad, isAdReady reports whether it has loaded, and showAd shows it or tells the
 * caller's listener it is not ready. The public fields also let an instance describe an ad source;
 * BannerLayout uses only adType from it.
 */
package com.zaldelix.sdk.api;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class InterstitialManager {
    private InterstitialAd admobInterstitial;
    private com.facebook.ads.InterstitialAd facebookInterstitial;
    private com.facebook.ads.InterstitialAd facebookInterstitialBackup;

    // Values of adType
    public static final int AD_TYPE_NONE = 0;
    public static final int AD_TYPE_ADMOB = 1;
    public static final int AD_TYPE_FACEBOOK = 2;
    public static final int AD_TYPE_FACEBOOK_BACKUP = 3;

    public int bannerWeight = 1;
    public int instWeight = 1;
    /**
     * Selects which ad object every method uses. AD_TYPE_NONE makes loadAd and showAd do nothing
     * and makes isAdReady return false.
     */
    public int adType = AD_TYPE_NONE;
    public int portraitWidth = 480;
    public int portraitHeight = 800;
    public boolean autoShow = false;
    public boolean preload = false;

    public String iconUrl;
    public String title;
    public String bannerId;
    public String instId;
    public String instUrl;
    public String description;
    public String pkgName;

    /**
     * The context is used only when the ad object is first created; later calls reuse that object.
     * A new AdMob request is skipped while one is loading or already loaded. Audience Network
     * loads are skipped only once already loaded.
     */
    public void loadAd(final Context context) {

        if (adType == AD_TYPE_ADMOB) {
            if (admobInterstitial == null) {
                admobInterstitial = new InterstitialAd(context);
                admobInterstitial.setAdUnitId(AdConfigManager.getInstance().getAdmobInstAdId());
            }
            // Exceptions from either SDK are printed and swallowed, so a failed load leaves the ad
            // not ready instead of crashing the caller.
            try {
                if (!admobInterstitial.isLoading() && !admobInterstitial.isLoaded()) {
                    AdRequest adRequest = new AdRequest.Builder().addTestDevice("TEST_DEVICE_ID_PLACEHOLDER").build();
                    admobInterstitial.loadAd(adRequest);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (adType == AD_TYPE_FACEBOOK_BACKUP) {
            if (facebookInterstitialBackup == null) {
                facebookInterstitialBackup = new com.facebook.ads.InterstitialAd(context, AdConfigManager.getInstance().getAnHighInstAdId());
            }
            try {
                if (!facebookInterstitialBackup.isAdLoaded()) {
                    facebookInterstitialBackup.loadAd();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (adType == AD_TYPE_FACEBOOK) {
            if (facebookInterstitial == null) {
                facebookInterstitial = new com.facebook.ads.InterstitialAd(context, AdConfigManager.getInstance().getAnInstAdId());
            }
            try {
                if (!facebookInterstitial.isAdLoaded()) {
                    facebookInterstitial.loadAd();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isAdReady() {
        if (adType == AD_TYPE_NONE) {
            return false;
        }
        // An ad never created through loadAd is still null and reads as not ready.
        if (adType == AD_TYPE_ADMOB) {
            if (admobInterstitial != null) {
                return admobInterstitial.isLoaded();
            }
        } else if(adType == AD_TYPE_FACEBOOK) {
            if (facebookInterstitial != null) {
                return facebookInterstitial.isAdLoaded();
            }
        } else if(adType == AD_TYPE_FACEBOOK_BACKUP) {
            if (facebookInterstitialBackup != null) {
                return facebookInterstitialBackup.isAdLoaded();
            }
        }
        return false;
    }

    /**
     * A null or unloaded ad yields onAdNotReady. The caller's listener is converted and attached
     * before the loaded check, so it stays on the ad even then. A null adListener shows the ad
     * without callbacks.
     */
    public void showAd(Activity activity, AdListener adListener) {
        if (adType == AD_TYPE_ADMOB) {
            InterstitialAd ad = admobInterstitial;
            if (ad == null) {
                if (adListener != null) {
                    adListener.onAdNotReady();
                }
                return;
            }
            if (adListener != null) {
                ad.setAdListener(adListener.toAdmobListener());
            }
            if (ad != null && ad.isLoaded()){
                ad.show();
            } else {
                if (adListener != null) {
                    adListener.onAdNotReady();
                }
            }
        } else if (adType == AD_TYPE_FACEBOOK || adType == AD_TYPE_FACEBOOK_BACKUP) {
            com.facebook.ads.InterstitialAd ad;
            // The main and backup types share this path and differ only in which ad object is
            // picked.
            if (adType == AD_TYPE_FACEBOOK) {
                ad = facebookInterstitial;
            } else {
                ad = facebookInterstitialBackup;
            }
            if (ad == null) {
                if (adListener != null) {
                    adListener.onAdNotReady();
                }
                return;
            }
            if (adListener != null) {
                ad.setAdListener(adListener.toFacebookListener());
            }
            if (ad != null && ad.isAdLoaded()){
                ad.show();
            } else {
                if (adListener != null) {
                    adListener.onAdNotReady();
                }
            }
        }
    }
}
