/*
 * Callback base with empty defaults for not-ready, opened and closed, plus adapters that turn an
 * instance into an AdMob or Facebook interstitial listener that forwards only open and close.
 */
package com.zaldelix.sdk.api;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

public abstract class AdListener {

	public void onAdNotReady() {

	}

	public void onAdOpened() {

	}

	public void onAdClosed() {

	}

	/**
	 * Load, failure and left-application events are dropped, so a failed AdMob load never reaches
	 * onAdNotReady.
	 */
	protected com.google.android.gms.ads.AdListener toAdmobListener() {
		return new com.google.android.gms.ads.AdListener() {
			@Override
			public void onAdClosed() {
				AdListener.this.onAdClosed();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {

			}

			@Override
			public void onAdLeftApplication() {

			}

			@Override
			public void onAdOpened() {
				AdListener.this.onAdOpened();
			}

			@Override
			public void onAdLoaded() {
			}
		};
	}

	protected InterstitialAdListener toFacebookListener() {
		return new InterstitialAdListener() {

			@Override
			public void onError(Ad ad, AdError error) {

			}

			@Override
			public void onAdLoaded(Ad ad) {

			}

			@Override
			public void onAdClicked(Ad ad) {

			}

			@Override
			public void onLoggingImpression(Ad ad) {

			}

			// Facebook's displayed and dismissed events map to opened and closed, and its errors
			// are dropped.
			@Override
			public void onInterstitialDisplayed(Ad ad) {
				AdListener.this.onAdOpened();
			}

			@Override
			public void onInterstitialDismissed(Ad ad) {
				AdListener.this.onAdClosed();
			}
		};
	}

}
