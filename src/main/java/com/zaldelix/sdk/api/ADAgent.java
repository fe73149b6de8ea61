/*
 * Process-wide singleton that loads an encrypted ad configuration from the app manifest into
 * AdSettings and sets up rewarded video from Vungle, AdMob and two Facebook ads. It also routes
 * interstitials through AdConfigManager. onActivityCreate must run first, because loadConfig
 * parses the config there and each source with an id is then created and preloaded. playVideoAd
 * plays the first ready source in a fixed priority, wraps the caller's listener and reloads after
 * close, while showInterstitial throttles requests and reloads a picked InterstitialManager. The
 * lifecycle methods forward resume, pause and destroy to Vungle and AdMob.
 */
package com.zaldelix.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.zaldelix.sdk.crypto.Cipher;
import com.zaldelix.sdk.crypto.Codec;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.Orientation;
import com.vungle.publisher.VungleAdEventListener;
import com.vungle.publisher.VungleInitListener;
import com.vungle.publisher.VunglePub;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;

import org.json.JSONObject;

public class ADAgent {
	private ADAgent() {
	}

	private static ADAgent instance = new ADAgent();

	public static ADAgent getInstance() {
		return instance;
	}

	public static String VIDEO_TYPE_ADMOB = "ADMOB";

	public static String VIDEO_TYPE_AN = "AN";
	
	public static String VIDEO_TYPE_AN_HIGH = "AN_HIGH";

	public static String VIDEO_TYPE_VUNGLE = "VUNGLE";

	/**
	 * Static so the five-second interstitial throttle covers every caller; -1 means nothing has
	 * been shown yet, which always passes the check.
	 */
	private static long lastInterstitialShowTime = -1;

	public void onActivityCreate(Activity activity) {

		Context context = activity.getApplicationContext();

		// Without a parsed config no ad source is created, and later calls see
		// AdSettings.configured as false.
		if (!loadConfig(activity)) {
			return;
		}

		//初始化游戏广告
		if (AdSettings.vungleAppId != null && AdSettings.vungleAdId != null && vunglePub == null) {
			// Each source is created only when its ids exist and it has not been created yet, so
			// calling this from every activity creation sets each one up once.
			vunglePub = VunglePub.getInstance();

			// Vungle loads its ad only after init succeeds; on failure vunglePub stays set but
			// isVungleReady fails at isInitialized.
			vunglePub.init(context, AdSettings.vungleAppId, new String[] { AdSettings.vungleAdId },
					new VungleInitListener() {

						@Override
						public void onSuccess() {
							loadVungle();
						}

						@Override
						public void onFailure(Throwable error) {

						}

					});
		}

		if (AdSettings.anHighRewardAdId != null && anHighRewardedAd == null) {
			// The Facebook ads are built with the application context so they are not tied to this
			// activity.
			anHighRewardedAd = new com.facebook.ads.RewardedVideoAd(context, AdSettings.anHighRewardAdId);
			anHighRewardedAd.loadAd();
		}
		
		if (AdSettings.anRewardAdId != null && anRewardedAd == null) {
			anRewardedAd = new com.facebook.ads.RewardedVideoAd(context, AdSettings.anRewardAdId);
			anRewardedAd.loadAd();
		}

		if (AdSettings.admobRewardAdId != null && admobRewardedAd == null) {

			// loadConfig gives the AdMob reward id a fallback, so after a parse that id is
			// non-null and this branch runs on the first creation.
			MobileAds.initialize(context, AdSettings.admobAppId);

			// Unlike the Facebook ads, the AdMob rewarded instance is obtained with the activity
			// itself.
			admobRewardedAd = MobileAds.getRewardedVideoAdInstance(activity);

			loadAdmob();
		}
	}

	private void loadAdmob() {
		admobRewardedAd.loadAd(AdSettings.admobRewardAdId, new AdRequest.Builder().build());
	}

	private void loadVungle() {
		vunglePub.loadAd(AdSettings.vungleAdId);
	}

	private com.google.android.gms.ads.reward.RewardedVideoAd admobRewardedAd;

	private RewardedVideoAd anRewardedAd;

	private RewardedVideoAd anHighRewardedAd;
	
	private VunglePub vunglePub;

	private InterstitialManager interstitialAd;
	
	static private String currentVideoType = VIDEO_TYPE_VUNGLE;

	public void playVideoAd(final RewardedVideoAdListener listener) {

		// Unlike showInterstitial, an unconfigured call returns without notifying the listener.
		if (!AdSettings.configured) {
			Log.w("ADAgent", "没有配置广告ID");
			return;
		}
		// Null when no source is ready, which falls through to the final else and reports
		// onUnableToPlayAd.
		String videoType = ADAgent.this.getPlayableVideoType();
		if (VIDEO_TYPE_AN.equals(videoType) || VIDEO_TYPE_AN_HIGH.equals(videoType)) {
			
			com.facebook.ads.RewardedVideoAd ad = anRewardedAd;
			// AN_HIGH is chosen here only because getPlayableVideoType checks it before AN.
			if(VIDEO_TYPE_AN_HIGH.equals(videoType)){
				ad=anHighRewardedAd;
			}
			
			// Final copy so the listener below reloads the same ad object it showed once that ad
			// closes.
			final com.facebook.ads.RewardedVideoAd adToReload = ad;
			
			// The listener is replaced on every play so callbacks reach the current caller. The
			// reward fires on video completion, and every close triggers a reload.
			ad.setAdListener(new com.facebook.ads.RewardedVideoAdListener() {

				@Override
				public void onAdLoaded(Ad ad) {
				}

				@Override
				public void onAdClicked(Ad ad) {

				}

				@Override
				public void onError(Ad ad, AdError adError) {

				}

				@Override
				public void onLoggingImpression(Ad ad) {
					if (listener != null) {
						listener.onAdStart();
					}
				}

				@Override
				public void onRewardedVideoClosed() {
					if (listener != null) {
						listener.onRewardedVideoClosed();
					}
					adToReload.loadAd();
				}

				@Override
				public void onRewardedVideoCompleted() {

					if (listener != null) {
						listener.onRewarded();
					}
				}

			});
			currentVideoType = videoType;
			ad.show();
		} else if (VIDEO_TYPE_ADMOB.equals(videoType)) {
			com.google.android.gms.ads.reward.RewardedVideoAdListener admobListener = new com.google.android.gms.ads.reward.RewardedVideoAdListener() {
				private boolean rewarded = false;
				// onRewardedVideoStarted resets both fields, so this initial time only matters if
				// a close arrives without a start.
				private long startTime = System.currentTimeMillis();

				@Override
				public void onRewarded(RewardItem rewardItem) {
					rewarded = true;
				}

				@Override
				public void onRewardedVideoAdLeftApplication() {
				}

				@Override
				public void onRewardedVideoAdClosed() {
					if (listener != null) {
						listener.onRewardedVideoClosed();
					}
					// The ad reloads before the reward decision. Closing more than 15 seconds
					// after the start counts as rewarded even without the SDK's reward, so a close
					// at 16 s rewards and a close at 10 s does not, and closed is reported before
					// rewarded.
					loadAdmob();
					if (!rewarded && (System.currentTimeMillis() - startTime) > 15 * 1000) {
						rewarded = true;
					}
					if (rewarded && listener != null) {
						listener.onRewarded();
					}
				}

				@Override
				public void onRewardedVideoAdFailedToLoad(int errorCode) {

				}

				@Override
				public void onRewardedVideoAdLoaded() {

				}

				@Override
				public void onRewardedVideoStarted() {
					rewarded = false;
					startTime = System.currentTimeMillis();
					if (listener != null) {
						listener.onAdStart();
					}
				}

				@Override
				public void onRewardedVideoAdOpened() {

				}

				@Override
				public void onRewardedVideoCompleted() {

				}
			};
			admobRewardedAd.setRewardedVideoAdListener(admobListener);
			currentVideoType = VIDEO_TYPE_ADMOB;
			admobRewardedAd.show();
		} else if (VIDEO_TYPE_VUNGLE.equals(videoType)) {
			vunglePub.clearAndSetEventListeners(new VungleAdEventListener() {

				@Override
				public void onAdEnd(String placementId, boolean completedView, boolean isCTAClicked) {
					// A full view or a call-to-action click earns the reward, and closed is always
					// reported after any reward.
					if (completedView || isCTAClicked) {

						if (listener != null) {
							listener.onRewarded();
						}
					}
					if (listener != null) {
						listener.onRewardedVideoClosed();
					}
				}

				@Override
				public void onAdStart(String placementId) {
					if (listener != null) {
						listener.onAdStart();
					}

				}

				@Override
				public void onUnableToPlayAd(String placementId, String reason) {
					if (listener != null) {
						listener.onUnableToPlayAd();
					}
				}

				@Override
				public void onAdAvailabilityUpdate(String placementId, boolean isAdAvailable) {

				}
			});
			currentVideoType = VIDEO_TYPE_VUNGLE;
			// Sound and auto-rotation are set on the ad config returned by getGlobalAdConfig
			// before that config is passed to playAd.
			AdConfig overridenConfig = vunglePub.getGlobalAdConfig();
			overridenConfig.setSoundEnabled(true);
			overridenConfig.setOrientation(Orientation.autoRotate);
			vunglePub.playAd(AdSettings.vungleAdId, overridenConfig);
		} else {
			// 没有广告
			if (listener != null) {
				listener.onUnableToPlayAd();
			}
		}

	}

	/**
	 * Fixed priority of AN_HIGH, then AN, then AdMob, then Vungle, returning null when none has a
	 * loaded ad.
	 */
	private String getPlayableVideoType() {
		if (isAnHighReady()) {
			return VIDEO_TYPE_AN_HIGH;
		}
		if (isAnReady()) {
			return VIDEO_TYPE_AN;
		}
		
		if (isAdmobReady()) {
			return VIDEO_TYPE_ADMOB;
		}
		if (isVungleReady()) {
			return VIDEO_TYPE_VUNGLE;
		}
		return null;
	}

	private boolean isVungleReady() {
		return vunglePub != null && vunglePub.isInitialized() && vunglePub.isAdPlayable(AdSettings.vungleAdId);
	}

	private boolean isAnReady() {
		return anRewardedAd != null && anRewardedAd.isAdLoaded();
	}
	
	private boolean isAnHighReady() {
		return anHighRewardedAd != null && anHighRewardedAd.isAdLoaded();
	}

	private boolean isAdmobReady() {
		return admobRewardedAd != null && admobRewardedAd.isLoaded();
	}
	
	/**
	 * Ready means not blocked and at least one source loaded; the order of checks differs from
	 * getPlayableVideoType, but the OR gives the same answer.
	 */
	public boolean rewardedVideoIsReady(){
		if(ADAgent.getInstance().isAdBlocked()){
			return false;
		}
		return ADAgent.this.isAnReady() || ADAgent.this.isVungleReady() || ADAgent.this.isAdmobReady()||ADAgent.this.isAnHighReady();
	}




	public void onActivityResume(Activity activity) {
		if (vunglePub != null)
			vunglePub.onResume();

		// Exceptions from AdMob resume and pause are caught and dropped, so lifecycle forwarding
		// never throws into the activity.
		try {
			if (admobRewardedAd != null) {
				admobRewardedAd.resume(activity);
			}
		} catch (Exception e) {

		}

	}

	public void onActivityPause(Activity activity) {
		if (vunglePub != null)
			vunglePub.onPause();

		try {
			if (admobRewardedAd != null) {
				admobRewardedAd.pause(activity);
			}
		} catch (Exception e) {

		}

	}

	/**
	 * Only the Vungle listeners are cleared here, while the AdMob and Facebook ads keep theirs.
	 */
	public void onActivityDestory(Activity activity) {
		if (vunglePub != null)
			vunglePub.clearEventListeners();
	}


	private boolean blockAd = false;

	private long lastAdOpenTime = 0;

	public void setBlockAd(boolean isBlock) {
		blockAd = isBlock;
	}


	public void showInterstitial(final Activity activity, final AdListener listener) {
		if (!AdSettings.configured) {
			Log.w("ADAgent", "没有配置广告ID");
			if (listener != null) {
				listener.onAdNotReady();
			}
			return;
		}
		// An activity started with a true Reward extra gets no interstitial.
		if (activity.getIntent().getBooleanExtra("Reward", false)) {
			if (listener != null) {
				listener.onAdNotReady();
			}
			return;
		}

		// Throttle: a request within five seconds of the last show, for example three seconds
		// after it, is refused as not ready.
		if (System.currentTimeMillis() - lastInterstitialShowTime < 5 * 1000) {
			if (listener != null) {
				listener.onAdNotReady();
			}
			return;
		}
		// When there is no cached ad or it is not ready, a fresh one is picked and starts loading,
		// and the show below then uses that same object.
		if (this.interstitialAd == null || !this.interstitialAd.isAdReady()) {
			this.interstitialAd = AdConfigManager.getInstance().pickInstAd();
			this.interstitialAd.loadAd(activity);
		}

		final InterstitialManager ad = this.interstitialAd;
		// Wraps the caller's listener: after a close or a not-ready, a new interstitial is picked
		// and loaded for next time, and an open records lastAdOpenTime.
		AdListener internalListener = new AdListener() {

			@Override
			public void onAdClosed() {
				if (listener != null) {
					listener.onAdClosed();
				}
				ADAgent.this.interstitialAd = AdConfigManager.getInstance().pickInstAd();
				ADAgent.this.interstitialAd.loadAd(activity);
			}

			@Override
			public void onAdOpened() {
				ADAgent.this.lastAdOpenTime = System.currentTimeMillis();
				if (listener != null) {
					listener.onAdOpened();
				}
			}

			@Override
			public void onAdNotReady() {
				if (listener != null) {
					listener.onAdNotReady();
				}
				ADAgent.this.interstitialAd = AdConfigManager.getInstance().pickInstAd();
				ADAgent.this.interstitialAd.loadAd(activity);
			}

		};

		// Blocked requests go through internalListener, so a replacement ad is still picked and
		// loaded.
		if (ad == null || isAdBlocked()) {
			internalListener.onAdNotReady();
		} else {
			// The throttle time is taken when the show is requested, not when the ad opens.
			lastInterstitialShowTime = System.currentTimeMillis();
			ad.showAd(activity, internalListener);
		}
	}

	/**
	 * Blocked after setBlockAd(true), or while the current time is before a fixed hour parsed in
	 * yyyyMMddHH form; if parsing throws, ads count as blocked.
	 */
	protected boolean isAdBlocked() {
		//在指定时间之前屏蔽广告

		if (blockAd) {
			return true;
		}
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHH");
			String t = "2018100621";
			return System.currentTimeMillis() < sdf.parse(t).getTime();
		} catch (Exception e) {

		}
		return true;
	}

	/**
	 * Runs in full once per process, because after a successful parse AdSettings.configured
	 * short-circuits later calls. The manifest meta-data value is decoded with Codec, decrypted
	 * with a 50-round Cipher using the key's UTF-8 bytes, and read as JSON. Any exception, such as
	 * missing meta-data or bad JSON, leaves configured false and returns false, so the next
	 * activity creation tries again.
	 */
	protected boolean loadConfig(Activity activity) {
		if (AdSettings.configured) {
			return true;
		}
		try {
			ApplicationInfo ai = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
					PackageManager.GET_META_DATA);

			String secureKey = ai.metaData.getString("com.zaldelix.sdk.securekey");

			byte[] encodedData = Codec.decode(secureKey);

			String key = "CONFIG_KEY_PLACEHOLDER";

			Cipher cipher = new Cipher(50);

			byte[] plainText = cipher.decrypt(encodedData, key.getBytes("UTF-8"));

			String configJson = new String(plainText, Charset.forName("UTF-8"));

			JSONObject object = new JSONObject(configJson);

			// The ids that onActivityCreate null-checks fall back to null when their key is
			// missing, so that network is not set up with an empty id.
			AdSettings.vungleAdId=object.optString("VUNGLE_AD_ID", null);
			AdSettings.vungleAppId=object.optString("VUNGLE_APP_ID", null);

			// The reward id has a fixed fallback, while the other AdMob ids and the Facebook
			// banner and interstitial ids become empty strings when missing.
			AdSettings.admobRewardAdId=object.optString("ADMOB_REWARD_AD_ID","ca-app-pub-0000000000000000/0000000000");
			AdSettings.admobBannerAdId=object.optString("ADMOB_BANNER_AD_ID");
			AdSettings.admobInstAdId=object.optString("ADMOB_INST_AD_ID");
			AdSettings.admobAppId=object.optString("ADMOB_APP_ID");

			AdSettings.anRewardAdId=object.optString("AN_REWARD_AD_ID", null);
			AdSettings.anHighRewardAdId=object.optString("AN_HIGH_REWARD_AD_ID", null);
			AdSettings.anBannerAdId=object.optString("AN_BANNER_AD_ID");
			AdSettings.anInstAdId=object.optString("AN_INST_AD_ID");
			AdSettings.anHighInstAdId=object.optString("AN_HIGH_INST_AD_ID");

			// Set only after every field is read, so an exception in any earlier step leaves the
			// config unmarked.
			AdSettings.configured=true;

			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(!AdSettings.configured){
			return false;
		}

		// Interstitial choices are parsed only after a successful config.
		AdConfigManager.getInstance().parseAds(null);

		return true;
	}

	/**
	 * Starts loading every interstitial that AdConfigManager holds, and does nothing while it
	 * holds none.
	 */
	public void preLoadInstAd(Context context) {
		//预加载插屏广告
		InterstitialManager[] ads=AdConfigManager.getInstance().getAds();
		if(ads==null)
			return;
		for(InterstitialManager ad:ads){
			ad.loadAd(context);
		}
	}



}
