/*
 * Checks ADAgent and BannerLayout with no ad configuration loaded, so AdSettings.configured stays
 * false throughout. ADAgent is a singleton whose block flag carries over between tests, so setUp
 * and tearDown both clear it. Interstitial and rewarded-video calls are checked through listeners
 * that record their callbacks. The banner test builds a BannerLayout in a bare activity, fires
 * both networks' load callbacks by hand, and then builds a second banner while ads are blocked.
 */
package com.zaldelix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.ixsavex.game.snake.activity.GameActivity;
import com.ixsavex.game.snake.module.game.GameInfoView;
import com.zaldelix.sdk.api.ADAgent;
import com.zaldelix.sdk.api.AdListener;
import com.zaldelix.sdk.api.AdSettings;
import com.zaldelix.sdk.api.BannerLayout;
import com.zaldelix.sdk.api.RewardedVideoAdListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import snake.io.slither.R;

/** ADAgent runs unconfigured (the ad config stays hidden); BannerLayout. */
@RunWith(RobolectricTestRunner.class)
public class AdAgentTest {

    @Before
    public void setUp() {
        ADAgent.getInstance().setBlockAd(false);
    }

    @After
    public void tearDown() {
        ADAgent.getInstance().setBlockAd(false);
    }

    /** An interstitial is reported not ready, and the game-over Back still leaves the game. */
    @Test
    public void interstitialNotReadyAndGameOverBackFinishesGame() {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        // Records each callback name in order, so the whole sequence can be compared as one
        // string.
        final List<String> calls = new ArrayList<>();
        ADAgent.getInstance().showInterstitial(game, new AdListener() {
            @Override public void onAdNotReady() { calls.add("notReady"); }
            @Override public void onAdOpened() { calls.add("opened"); }
            @Override public void onAdClosed() { calls.add("closed"); }
        });
        // Only onAdNotReady is called, before showInterstitial returns, and no open or close
        // follows.
        assertEquals("[notReady]", calls.toString());
        assertFalse(AdSettings.configured);
        assertFalse(game.isFinishing());

        GameInfoView info = game.findViewById(R.id.main_snake_game_info_view);
        // With no interstitial available, the game-over panel's back button must still close the
        // panel and finish the game.
        info.showGameOver(1);
        ShadowLooper.idleMainLooper();
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        panel.findViewById(R.id.game_over_view_back_image).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(panel.isShowing());
        assertTrue(game.isFinishing());
    }

    /** Unconfigured, rewarded video is never ready and a play call reports nothing. */
    @Test
    public void rewardedVideoUnconfiguredIsNotReady() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The agent goes through its activity-create path, yet it stays unconfigured and no video
        // is ready.
        ADAgent.getInstance().onActivityCreate(activity);
        assertFalse(AdSettings.configured);
        assertFalse(ADAgent.getInstance().rewardedVideoIsReady());

        final List<String> calls = new ArrayList<>();
        ADAgent.getInstance().playVideoAd(new RewardedVideoAdListener() {
            @Override public void onAdStart() { calls.add("start"); }
            @Override public void onRewarded() { calls.add("rewarded"); }
            @Override public void onUnableToPlayAd() { calls.add("unable"); }
            @Override public void onRewardedVideoClosed() { calls.add("closed"); }
        });
        // Idles so that any callback posted to the main looper would have run; none is recorded.
        ShadowLooper.idleMainLooper();
        assertTrue(calls.isEmpty());
    }

    /**
     * The banner builds both views in an activity, shows no loaded banner when nothing
     * loads; it is visible after the fixed block time has passed and hidden while ads are blocked.
     */
    @Test
    public void bannerBuildsWithoutBannerAndHidesWhileBlocked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The banner is built in code and added to the content view, so it is attached to a window
        // like a layout view.
        BannerLayout banner = new BannerLayout(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(banner);
        ShadowLooper.idleMainLooper();

        // Child 0 is the AdMob AdView, which holds no ad; child 1, the second network's view,
        // stays gone. The banner itself is visible because blocking is off.
        assertEquals(2, banner.getChildCount());
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertNull(banner.getAdUnitId());
        ViewGroup admob = (ViewGroup) banner.getChildAt(0);
        assertEquals(0, admob.getChildCount());
        assertEquals(View.GONE, banner.getChildAt(1).getVisibility());

        // With a listener of the caller's, an AdMob load still counts: it is shown, and a later
        // Audience Network load does not take its place.
        final List<String> calls = new ArrayList<>();
        com.google.android.gms.ads.AdListener callerListener = new com.google.android.gms.ads.AdListener() {
            @Override public void onAdLoaded() { calls.add("loaded"); }
        };
        banner.setAdListener(callerListener);
        assertSame(callerListener, banner.getAdListener());
        ((com.google.android.gms.ads.AdView) admob).getAdListener().onAdLoaded();
        ((com.facebook.ads.AdListener) ReflectionHelpers.getField(banner.getChildAt(1), "listener")).onAdLoaded(null);
        // Both load callbacks were fired by hand, AdMob's first and then the second network's,
        // read from its view's private listener field. After idling, the caller's listener has
        // seen exactly one load.
        ShadowLooper.idleMainLooper();
        assertEquals("[loaded]", calls.toString());
        assertEquals(View.VISIBLE, admob.getVisibility());
        assertEquals(View.GONE, banner.getChildAt(1).getVisibility());

        // Blocking is switched on before the second banner is built; tearDown switches it off
        // again.
        ADAgent.getInstance().setBlockAd(true);
        BannerLayout blocked = new BannerLayout(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(blocked);
        ShadowLooper.idleMainLooper();
        // While ads are blocked, both the banner and its second view are gone.
        assertEquals(View.GONE, blocked.getVisibility());
        assertEquals(View.GONE, blocked.getChildAt(1).getVisibility());
    }
}
