/*
 * Shows the end-of-round panel: it displays length and kills, keeps local all-time and weekly
 * bests, and submits the run to the leaderboard when a Google account is signed in. Its four
 * buttons route through one click handler. Back shows an interstitial and then finishes the host
 * activity. Restart and revive show at most one interstitial per 60 seconds, timed from the static
 * lastAdTime that both paths share, and then restart the game or spend 200 coins to resume. Hiding
 * the panel is left to the listener given to setOnDismissListener. The context must be an
 * Activity, and a GameActivity for revive and restart.
 */
package com.ixsavex.game.snake.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.zaldelix.sdk.api.ADAgent;
import com.zaldelix.sdk.api.AdListener;
import com.ixsavex.game.snake.activity.GameActivity;
import com.ixsavex.game.snake.activity.LeaderBroadActivity;
import com.ixsavex.game.snake.helper.dialog.ActionCallback;
import com.ixsavex.game.snake.helper.dialog.Dismissable;
import com.ixsavex.game.snake.module.avatar.AnalyticsTracker;
import com.ixsavex.game.snake.module.avatar.SoundManager;
import com.ixsavex.game.snake.module.avatar.SpUtils;
import com.ixsavex.game.snake.module.game.render.ToastUtils;
import com.ixsavex.game.snake.module.login.LoginUserStore;
import com.ixsavex.game.snake.module.net.GameApi;
import com.ixsavex.game.snake.module.net.api.RewardApi;
import com.ixsavex.game.snake.module.net.handler.ResultWithCodeCallbacks;
import com.ixsavex.game.snake.social.LeaderboardUtil;
import com.ixsavex.game.snake.widget.AdItem;

import snake.io.slither.R;

public class GameOverView extends LinearLayout implements View.OnClickListener,Dismissable {
    private TextView lengthText;
    private TextView killText;
    private TextView backButton;
    private TextView reviveButton;
    private TextView restartButton;
    private TextView rankingButton;
    private TextView reviveCoinText;
    /**
     * Kept from the constructor and cast to Activity or GameActivity by the ad, revive and restart
     * paths, so the view must be created with that activity as its context.
     */
    private Context context;
    private ScoreView scoreView;
    private ActionCallback dismissListener;
    private AppEventsLogger logger;

    /**
     * Static, so the 60-second gap is shared by every instance in the process. The start value -1
     * makes the first elapsed time huge, so the first restart or revive tries an ad.
     */
    private static long lastAdTime = -1;

    public GameOverView(Context context){
        super(context);
        this.context = context;
        initViews();
    }

    public GameOverView(Context context,AttributeSet set){
        super(context,set);
        this.context = context;
        initViews();
    }

    private void initViews(){

        logger = AppEventsLogger.newLogger(context);

        LayoutInflater.from(context)
                .inflate(R.layout.game_over_view,this);
        lengthText = (TextView) this.findViewById(R.id.game_over_view_length);
        killText = (TextView) this.findViewById(R.id.game_over_view_kill);
        backButton = (TextView)this.findViewById(R.id.game_over_view_back_image);
        restartButton = (TextView)this.findViewById(R.id.game_over_view_restart_image);
        reviveButton = (TextView)this.findViewById(R.id.game_over_view_revive_image);
        rankingButton = (TextView)this.findViewById(R.id.game_view_ranking);
        reviveCoinText = (TextView)this.findViewById(R.id.game_over_view_revive_coin);
        scoreView = new ScoreView(context, 1);

        // All four buttons share onClick, which tells them apart by view id.
        rankingButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        restartButton.setOnClickListener(this);
        reviveButton.setOnClickListener(this);

    }

    public void showResult(int kill, int length, int score,boolean canRevive){
        lengthText.setText(length + "");
        killText.setText(kill + "");

        // Bests are saved on every call, before the revive controls change, so a later revive does
        // not skip recording this run.
        saveRecords(kill, length, score);

        scoreView.setScore(length);
        // The revive button goes INVISIBLE and keeps its space, so the other buttons don't shift.
        // The coin label goes GONE and collapses.
        if(!canRevive){
            reviveButton.setVisibility(View.INVISIBLE);
            reviveCoinText.setVisibility(View.GONE);
        }else{
            reviveButton.setVisibility(View.VISIBLE);
            reviveCoinText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Bests only ever rise. The strict comparison skips the write when the new value equals the
     * stored one. All-time and weekly bests are kept separately under the same keys.
     */
    private void saveRecords(int kill, int length, int score) {
        //检查本地存储的最高记录并更新本地存储
        int maxKills = SpUtils.getInstance(getContext()).readInt("KILL", 0);
        // Example: a stored KILL of 5 with kill 5 writes nothing, while kill 6 writes 6.
        if(maxKills < kill){
            SpUtils.getInstance(getContext()).putInt("KILL", kill);
        }
        // The weekly best is checked on its own, so with an all-time best of 20, a weekly best of
        // 8 and kill 10, only the weekly value is written.
        int weeklyKills = SpUtils.getInstance(getContext()).readWeeklyInt("KILL");
        if(weeklyKills < kill){
            SpUtils.getInstance(getContext()).putWeeklyInt("KILL", kill);
        }
        int maxLength = SpUtils.getInstance(getContext()).readInt("LENGTH", 0);
        if(maxLength < length){
            SpUtils.getInstance(getContext()).putInt("LENGTH", length);
        }
        int weeklyLength = SpUtils.getInstance(getContext()).readWeeklyInt("LENGTH");
        if(weeklyLength < length){
            SpUtils.getInstance(getContext()).putWeeklyInt("LENGTH",length);
        }
        // Submits this run's kill and length, not the stored bests, on every call while an account
        // is signed in, whether or not a record was set.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(getContext());
        if (account != null){
            LeaderboardUtil util = new LeaderboardUtil();
            util.submitScores(getContext(),kill,length);
        }
    }

    @Override
    public void onClick(View v) {

        if(v.getId() == backButton.getId()){
            logger.logEvent("return_gameover");
            // The Facebook event is logged before the ad flow starts.
            exitAfterAd();

        }else if(v.getId() == restartButton.getId()){
            logger.logEvent("again");
            restartWithAd();
            AnalyticsTracker.getInstance().logEvent(getContext(),"CLICK_Again");
        }else if(v.getId() == reviveButton.getId()){
            logger.logEvent("resurrect");
            reviveWithAd();
            AnalyticsTracker.getInstance().logEvent(getContext(),"CLICK_Resurrect");
        }else if(v.getId() == rankingButton.getId()){
            logger.logEvent("leaderbroad_gameover");
            // Opens the leaderboard screen without dismissing this panel.
            context.startActivity(new Intent(context, LeaderBroadActivity.class));
        }
    }

    /**
     * Both the closed and not-ready outcomes dismiss and finish the activity, so a missing ad
     * never blocks exit. onAdOpened does not touch lastAdTime, so exit ads don't start the
     * 60-second gap.
     */
    public void exitAfterAd(){
        ADAgent.getInstance().showInterstitial((Activity) context, new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                dismiss();
                ((Activity)context).finish();
            }
            @Override
            public void onAdOpened() {
                super.onAdOpened();

            }
            @Override
            public void onAdNotReady() {
                super.onAdNotReady();
                dismiss();
                ((Activity)context).finish();
            }
        });
    }

    /**
     * Goes straight to coins in two cases: when an ad opened less than 60 s ago, or when the
     * stored balance is below 200. Otherwise it shows an ad first. Example: an ad opened at t=0
     * and a tap at t=45s gives 45000 < 60000, so no ad.
     */
    public void reviveWithAd(){
        final long adInterval = 60*1000;
        if((System.currentTimeMillis() - lastAdTime) < adInterval){
            reviveWithCoins();
        }else if(LoginUserStore.loadUserInfo().coin < 200){
            reviveWithCoins();
        }else{
            ADAgent.getInstance().showInterstitial((Activity) context, new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    reviveWithCoins();
                }
                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    // The timestamp is taken when the ad opens, not when it closes, so the gap is
                    // counted from its appearance.
                    lastAdTime = System.currentTimeMillis();
                }
                @Override
                public void onAdNotReady() {
                    super.onAdNotReady();
                    // When no ad is ready the revive still goes ahead.
                    reviveWithCoins();
                }
            });
        }

    }

    public void reviveWithCoins(){
        // The 200 here matches the threshold checked in reviveWithAd.
        GameApi.consumeWithCoinCheck(context, 0,0,200, true,new ResultWithCodeCallbacks.ResultWithCodeCallback() {
            @Override
            public void onSuccess() {
                ((GameActivity)context).refreshCoinsDisplay();
                dismiss();
                ((GameActivity)context).resumeGame();
                SoundManager.getInstance().playBgm();
            }

            @Override
            public void onFailure(String msg) {
                // On failure the panel stays open, so the player can retry or pick another button.
                ToastUtils.showToast(msg);
            }

            @Override
            public void onErrorCode(int resCode) {
                // code 0: not enough coins
                if (resCode == 0){
                    // Any other error code is ignored and leaves the panel in place. For code 0
                    // the panel is dismissed before the coins dialog appears.
                    dismiss();
                    ((GameActivity)context).showNotEnoughCoinsDialog();
                }
            }
        });
    }

    /**
     * Uses the same 60-second gap as revive but checks no coins, since restarting costs nothing
     * here.
     */
    public void restartWithAd(){
        final long adInterval = 60*1000;
        if((System.currentTimeMillis() - lastAdTime) < adInterval){
            restartGame();
        }else {
            ADAgent.getInstance().showInterstitial((Activity) context, new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    restartGame();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    // Records the open time so that a revive or restart within the next minute
                    // skips the ad.
                    lastAdTime = System.currentTimeMillis();
                }

                @Override
                public void onAdNotReady() {
                    super.onAdNotReady();
                    // Restarts even when no ad is available.
                    restartGame();
                }
            });
        }
    }

    public void restartGame(){
        // Dismisses first so the panel is gone before the activity resets the game. It then plays
        // the start sound and music and asks RewardApi for user info with no callback.
        this.dismiss();
        ((GameActivity)context).restartGame();
        SoundManager.getInstance().playStart();
        SoundManager.getInstance().playBgm();
        RewardApi.getUserInfo(null);
    }

    /**
     * Does nothing if no listener is set, because the view never hides itself.
     */
    public void dismiss() {
        if(dismissListener!=null){
            dismissListener.onAction();
        }
    }

    @Override
    public void setOnDismissListener(ActionCallback dismissListener) {
        this.dismissListener = dismissListener;
    }

    public AdItem exitCallback = new AdItem() {};

    public AdItem reviveCallback = new AdItem() {};
}
