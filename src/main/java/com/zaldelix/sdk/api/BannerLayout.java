/*
 * Shows one banner at a time from two ad networks: an AdMob view at child index 0 and an Audience
 * Network view at index 1, both built from ids held by AdConfigManager. The first load by either
 * network calls updateBanner. It shows the only loaded network, or, once both have loaded, the one
 * AdConfigManager.pickBannerAd returns, and switches using the two banner animations. Attaching to
 * a window starts both loads and a refresh task that re-runs updateBanner every 60 seconds.
 * Detaching stops that task and destroys both views. Measuring and layout consider only the
 * current banner, which is the first child whose visibility is VISIBLE.
 */
package com.zaldelix.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.zaldelix.sdk.R;

public class BannerLayout extends FrameLayout {
    private AdView admobView;
    private com.facebook.ads.AdView facebookView;
    /**
     * Each flag is set by its network's first onAdLoaded and never cleared here. When both are
     * true, updateBanner lets pickBannerAd choose.
     */
    private boolean admobLoaded = false;
    private boolean facebookLoaded = false;
    /**
     * The caller's listener. The banner's own listener stays on the AdMob view and passes every
     * event on to it.
     */
    private com.google.android.gms.ads.AdListener callerAdListener;

    public BannerLayout(Context context) {
        this(context, null);
    }

    public BannerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAds(context, attrs, defStyle);
    }

    private void initAds(Context context, AttributeSet attrs, int defStyle) {
        // The cast needs an Activity context; any other Context throws ClassCastException here.
        // The config loads before the ad unit ids are read below.
        ADAgent.getInstance().loadConfig((Activity) context);
        admobView = new AdView(context);
        admobView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                // Only the first load by either network switches the banner at once. Later loads
                // just record the flag and leave switching to the refresh task.
                if (admobLoaded || facebookLoaded) {
                    admobLoaded = true;
                } else {
                    admobLoaded = true;
                    updateBanner();
                }
                if (callerAdListener != null) {
                    callerAdListener.onAdLoaded();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (callerAdListener != null) {
                    callerAdListener.onAdFailedToLoad(errorCode);
                }
            }

            @Override
            public void onAdOpened() {
                if (callerAdListener != null) {
                    callerAdListener.onAdOpened();
                }
            }

            @Override
            public void onAdClosed() {
                if (callerAdListener != null) {
                    callerAdListener.onAdClosed();
                }
            }

            @Override
            public void onAdLeftApplication() {
                if (callerAdListener != null) {
                    callerAdListener.onAdLeftApplication();
                }
            }
        });
        // The placement id is read only after loadConfig above has run.
        facebookView = new com.facebook.ads.AdView(context, AdConfigManager.getInstance().getAnBannerAdId(), AdSize.BANNER_HEIGHT_50);
        facebookView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Follows the same first-load rule as the AdMob listener. Errors, clicks and
                // impressions from this network reach no listener.
                if (admobLoaded || facebookLoaded) {
                    facebookLoaded = true;
                } else {
                    facebookLoaded = true;
                    updateBanner();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        // Both children get centered match-parent params, but onMeasure and onLayout below size
        // and place only the current banner.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        admobView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);

        admobView.setAdUnitId(AdConfigManager.getInstance().getAdmobBannerAdId());
        addView(admobView, 0, lp);

        // The Audience Network view starts GONE, so the AdMob view, left VISIBLE, is the current
        // banner until updateBanner switches.
        facebookView.setVisibility(GONE);
        addView(facebookView, 1, lp);
        // When ads are blocked the whole layout is hidden, and updateBanner also refuses to
        // switch.
        if (ADAgent.getInstance().isAdBlocked()) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }

    private void destroyAds() {
        if (admobView != null) {
            admobView.destroy();
        }
        if (facebookView != null) {
            facebookView.destroy();
        }
    }

    public com.google.android.gms.ads.AdListener getAdListener() {
        // Returns the caller's listener if one is set; otherwise it returns the internal
        // forwarding listener on the AdMob view.
        return callerAdListener != null ? callerAdListener : admobView.getAdListener();
    }

    public com.google.android.gms.ads.AdSize getAdSize() {
        return admobView.getAdSize();
    }

    public String getAdUnitId() {
        return admobView.getAdUnitId();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            // A failure while building or sending the AdMob request is swallowed, so the Audience
            // Network load and the refresh task still start.
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("TEST_DEVICE_ID_PLACEHOLDER").build();
            admobView.loadAd(adRequest);
        } catch (Exception e) {
            //do nothing
        }
        facebookView.loadAd();
        // The first refresh runs on the next loop pass. If neither network has loaded by then,
        // updateBanner returns without change.
        handler.post(refreshTask);
    }

    @Override
    public void onDetachedFromWindow() {
        // The task is removed first so it cannot call updateBanner on the views destroyed below.
        handler.removeCallbacks(refreshTask);
        super.onDetachedFromWindow();
        destroyAds();
    }

    /**
     * Only the AdMob view is paused and resumed; the Audience Network view is not touched.
     */
    public void pause() {
        admobView.pause();
    }

    public void resume() {
        admobView.resume();
    }

    /**
     * Only stores the listener. The AdMob view keeps the internal listener, which forwards to this
     * one, so the banner's own load handling stays in place.
     */
    public void setAdListener(com.google.android.gms.ads.AdListener listener) {
        callerAdListener = listener;
    }
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Centers the current banner in local coordinates. Example: a 1080 px wide view and a 960
        // px child give x = (1080 - 960) / 2 = 60. A child wider than the view gets a negative x
        // and overhangs both sides equally.
        View v = getCurrentBannerView();
        if (v != null && v.getVisibility() != GONE) {
            int childW = v.getMeasuredWidth();
            int childH = v.getMeasuredHeight();
            int x = (right - left - childW) / 2;
            int y = (bottom - top - childH) / 2;
            v.layout(x, y, x + childW, y + childH);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = 0;
        int h = 0;
        View v = getCurrentBannerView();
        if (v != null && v.getVisibility() != GONE) {
            // The current banner is measured with the parent's specs unchanged; the other child
            // keeps its last measurement.
            measureChild(v, widthMeasureSpec, heightMeasureSpec);
            w = v.getMeasuredWidth();
            h = v.getMeasuredHeight();
        } else {
            // If no child is visible, the AdMob ad size reserves the space instead.
            com.google.android.gms.ads.AdSize adSize = getAdSize();
            if (adSize != null) {
                Context context = getContext();
                w = adSize.getWidthInPixels(context);
                h = adSize.getHeightInPixels(context);
            }
        }
        w = Math.max(w, getSuggestedMinimumWidth());
        h = Math.max(h, getSuggestedMinimumHeight());
        // resolveSize applies the spec. Example with w = 400: an AT_MOST 300 px spec gives 300, an
        // EXACTLY spec gives the spec size, and UNSPECIFIED keeps 400.
        setMeasuredDimension(
                resolveSize(w, widthMeasureSpec),
                resolveSize(h, heightMeasureSpec)
        );
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the view, so the
     * refresh task runs on that thread.
     */
    private Handler handler = new Handler();
    // Re-picks the visible banner every minute
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            updateBanner();
            // Re-posting at the end leaves a 60 000 ms gap between runs until onDetachedFromWindow
            // removes the task.
            handler.postDelayed(this, 60 * 1000);
        }
    };

    /**
     * InterstitialManager only carries the chosen adType here. With one network loaded, that
     * network is used. With both loaded, pickBannerAd decides. With neither loaded, nothing
     * changes.
     */
    void updateBanner() {
        InterstitialManager adItem = null;
        if (admobLoaded && facebookLoaded) {
            adItem = AdConfigManager.getInstance().pickBannerAd();
        } else if (admobLoaded) {
            adItem = new InterstitialManager();
            adItem.adType = InterstitialManager.AD_TYPE_ADMOB;
        } else if (facebookLoaded) {
            adItem = new InterstitialManager();
            adItem.adType = InterstitialManager.AD_TYPE_FACEBOOK;
        }

        // A null pick or blocked ads leave the current banner as it is.
        if (adItem == null || ADAgent.getInstance().isAdBlocked()) {
            return;
        }

        if (adItem.adType == InterstitialManager.AD_TYPE_ADMOB) {
            if (getCurrentBannerView() != admobView) {
                showBannerView(admobView);
            }
        } else if (adItem.adType == InterstitialManager.AD_TYPE_FACEBOOK || adItem.adType == InterstitialManager.AD_TYPE_FACEBOOK_BACKUP) {
            if (getCurrentBannerView() != facebookView) {
                showBannerView(facebookView);
            }
        }
    }

    /**
     * Scans in index order, so during a switch, while both children are VISIBLE, the AdMob view at
     * index 0 is returned.
     */
    private View getCurrentBannerView() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View currentView = getChildAt(i);
            if (currentView.getVisibility() == VISIBLE) {
                return currentView;
            }
        }
        return null;
    }

    private void showBannerView(View v) {
        // This is captured before v is made visible, so current is the banner being replaced.
        final View current = getCurrentBannerView();
        if (current == v) {
            return;
        }
        Animation outAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.hz_banner_out_animation);
        Animation inAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.hz_banner_in_animation);
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The outgoing banner is hidden only when its out animation ends, so it stays
                // drawn while animating away.
                if (current != null) {
                    current.setVisibility(GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The incoming banner becomes VISIBLE at once. setAnimation attaches each animation, which
        // runs when that view next draws.
        v.setVisibility(VISIBLE);
        if (current != null) {
            current.setAnimation(outAnimation);
        }
        if (v != null) {
            v.setAnimation(inAnimation);
        }
    }
}
