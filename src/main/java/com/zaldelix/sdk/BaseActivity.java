/*
 * Base activity that keeps a screen-off broadcast receiver through a getter and setter, and a
 * screen-off interstitial flag that starts true and is never changed in this class.
 */
package com.zaldelix.sdk;

import android.content.BroadcastReceiver;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class BaseActivity  extends AppCompatActivity {
	

	

    private RewardedVideoAd mRewardedVideoAd;
	
	/**
	 * onscreenoff广播接收器
	 */
    private BroadcastReceiver screenOffReceiver;
    
    
    public BroadcastReceiver getScreenOffReceiver() {
        return screenOffReceiver;
    }

    public void setScreenOffReceiver(BroadcastReceiver receiver) {
        screenOffReceiver = receiver;
    }
    
    private boolean isShowInterstitialOnScreenOff = true;
    
    public boolean isShowInterstitialOnScreenOff(){
        return isShowInterstitialOnScreenOff;
    }

	/**
	 * Empty hook that subclasses can override to act after a screen-off interstitial.
	 */
	public void afterShowInterstitialOnScreenOff() {

	}
}
