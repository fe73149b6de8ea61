/*
 * Runs the snake game screen. It links the surface view to the roulette and info views, places the
 * controls on one side or the other from a stored preference, and turns button touches into speed
 * and shield calls on the surface view. Coin and shield counts are read from and written to
 * LoginUserStore, then pushed to the info view and the shield label. Those changes come from
 * purchases, shield use, a first Google sign-in and dialog rewards. Lifecycle methods pause and
 * resume background music, and onDestroy stops the round timer and releases the billing manager
 * created in onCreate.
 */
package com.ixsavex.game.snake.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.zaldelix.sdk.api.ADAgent;
import com.zaldelix.sdk.api.BillingManager;
import com.zaldelix.sdk.api.BillingUpdatesListener;
import com.ixsavex.game.snake.helper.dialog.ActionCallback;
import com.ixsavex.game.snake.helper.dialog.DialogManager;
import com.ixsavex.game.snake.helper.prefs.GamePrefs;
import com.ixsavex.game.snake.module.avatar.AnalyticsTracker;
import com.ixsavex.game.snake.module.avatar.SoundManager;
import com.ixsavex.game.snake.module.avatar.SpUtils;
import com.ixsavex.game.snake.module.game.GameConfig;
import com.ixsavex.game.snake.module.game.GameInfoView;
import com.ixsavex.game.snake.module.game.RouletteView;
import com.ixsavex.game.snake.module.game.SnakeSurfaceView;
import com.ixsavex.game.snake.module.game.render.DisplayUtils;
import com.ixsavex.game.snake.module.game.render.ToastUtils;
import com.ixsavex.game.snake.module.login.LoginUserStore;
import com.ixsavex.game.snake.module.net.GameApi;
import com.ixsavex.game.snake.module.net.api.RewardApi;
import com.ixsavex.game.snake.module.net.handler.ResultWithCodeCallbacks;
import com.ixsavex.game.snake.social.LeaderboardUtil;
import com.ixsavex.game.snake.ui.BuyCoinView;

import java.math.BigDecimal;
import java.util.Currency;

import snake.io.slither.R;

public class GameActivity extends BuyCoinActivity {
    SnakeSurfaceView snakeSurfaceView;
    GameInfoView gameInfoView;
    RouletteView rouletteView;
    ImageView speedUpButton;
    ImageView shieldButton;
    RelativeLayout shieldArea;

    /**
     * Assigned in onCreate just before the first setShieldCount call; setShieldCount dereferences
     * it, so it must not run before onCreate reaches that point.
     */
    private TextView tvShieldCount;
    /**
     * Time in milliseconds of the last back press that showed the exit hint; starting at 0 makes
     * the first press always show the hint.
     */
    private long mBackPressed = 0;
    private AppEventsLogger logger;
    /**
     * Created at the end of onCreate, handed to each buy-coin dialog so its purchases reach the
     * listener below, and released in onDestroy.
     */
    private BillingManager billingManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        logger = AppEventsLogger.newLogger(this);
        snakeSurfaceView = (SnakeSurfaceView) findViewById(R.id.main_snake_surface_view);
        gameInfoView = (GameInfoView) findViewById(R.id.main_snake_game_info_view);
        rouletteView = (RouletteView) findViewById(R.id.main_roulette_view);
        speedUpButton = (ImageView) findViewById(R.id.main_speedup_bt);
        shieldButton = (ImageView) findViewById(R.id.main_shield_bt);
        shieldArea = (RelativeLayout) findViewById(R.id.main_shield_area);

        // The surface view keeps references to the roulette and info views, so both must be found
        // before the game draws.
        snakeSurfaceView.setRouletteView(rouletteView);
        snakeSurfaceView.setGameInfoView(gameInfoView);
        // These bottom-aligned params, sized to the roulette's viewWidth and viewHeight, are
        // replaced right after by whichever handedness layout runs.
        RelativeLayout.LayoutParams rouletteLayout = new RelativeLayout.LayoutParams(rouletteView.viewWidth, rouletteView.viewHeight);
        rouletteLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rouletteView.setLayoutParams(rouletteLayout);

        setupButtonListeners();
        // The preference "is_operate_left" defaults to true, and true selects layoutRightHanded,
        // which puts the roulette at bottom-left and the buttons at bottom-right.
        if (GamePrefs.getInstance().getBoolean("is_operate_left", true))
            layoutRightHanded();
        else
            layoutLeftHanded();

        // Only a fresh start sets the remaining time to 300 (5 * 60); a recreated activity does
        // not reset it here.
        if(savedInstanceState == null){
            GameConfig.setRemainTime(5 * 60);
        }

        tvShieldCount = findViewById(R.id.shield_count);
        // The label starts from the stored shield count.
        setShieldCount(LoginUserStore.getShield());

        billingManager = new BillingManager(this, new BillingUpdatesListener() {
            @Override
            public void onPurchasesSuccess(String sku) {
                // runOnUiThread makes the toast and view updates run on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Worked cases: "sku1" adds 5000 coins, 0 shields and logs price 30;
                        // "sku2" adds 8000 coins, 10 shields and logs 50; any other sku adds
                        // nothing but still logs 50 and shows the success toast.
                        int addCoin = sku.equals("sku1")?5000:0;
                        addCoin = sku.equals("sku2")?8000:addCoin;
                        int addShield = 0;
                        addShield = sku.equals("sku2")?10:addShield;
                        int priceNum = 50;
                        if(sku.equals("sku1")){
                            priceNum = 30;
                        }else if(sku.equals("sku2")){
                            priceNum = 50;
                        }
                        logger.logPurchase(BigDecimal.valueOf(priceNum), Currency.getInstance("HKD"));
                        ToastUtils.showToast(getString(R.string.purchase_success));
                        // Coins are read from the store, increased and written back, then the info
                        // view is refreshed from the store.
                        LoginUserStore.saveCoin(LoginUserStore.getCoin()+addCoin);
                        // The new total serves both the save and the label, e.g. 3 stored plus 10
                        // from "sku2" gives 13.
                        addShield = LoginUserStore.getShield() + addShield;
                        LoginUserStore.saveShield(addShield);
                        refreshCoinsDisplay();
                        setShieldCount(addShield);
                    }
                });
            }

            @Override
            public void onPurchasesFail(int errorCode) {
            }
        });
    }

    private void layoutLeftHanded(){
        RelativeLayout.LayoutParams rouletteLayout = new RelativeLayout.LayoutParams(rouletteView.viewWidth, rouletteView.viewHeight);
        rouletteLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rouletteLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rouletteView.setLayoutParams(rouletteLayout);
        // With the roulette right-aligned, offsetX is screen width minus view width plus
        // innerRadius, e.g. 1080 - 300 + 100 = 880.
        rouletteView.offsetX = DisplayUtils.getScreenWidth() - rouletteView.viewWidth + rouletteView.innerRadius;

        // Both controls are 47dp squares 23dp from the left edge, on the side away from the
        // roulette. The speed button sits 30dp above the bottom and the shield area 100dp above
        // it.
        RelativeLayout.LayoutParams speedParams= new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(47), DisplayUtils.dpToPx(47));
        speedParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        speedParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        speedParams.leftMargin=DisplayUtils.dpToPx(23);
        speedParams.bottomMargin =DisplayUtils.dpToPx(30);
        speedUpButton.setLayoutParams(speedParams);

        RelativeLayout.LayoutParams shieldParams= new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(47), DisplayUtils.dpToPx(47));
        shieldParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        shieldParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        shieldParams.leftMargin=DisplayUtils.dpToPx(23);
        shieldParams.bottomMargin =DisplayUtils.dpToPx(100);
        shieldArea.setLayoutParams(shieldParams);
    }

    private void layoutRightHanded(){
        RelativeLayout.LayoutParams rouletteLayout = new RelativeLayout.LayoutParams(rouletteView.viewWidth, rouletteView.viewHeight);
        rouletteLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rouletteLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rouletteView.setLayoutParams(rouletteLayout);
        // With the roulette left-aligned, offsetX is innerRadius alone.
        rouletteView.offsetX = rouletteView.innerRadius;

        RelativeLayout.LayoutParams speedParams= new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(47), DisplayUtils.dpToPx(47));
        speedParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        speedParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        speedParams.rightMargin=DisplayUtils.dpToPx(23);
        speedParams.bottomMargin =DisplayUtils.dpToPx(30);
        speedUpButton.setLayoutParams(speedParams);

        RelativeLayout.LayoutParams shieldParams= new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(47), DisplayUtils.dpToPx(47));
        shieldParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        shieldParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        shieldParams.rightMargin=DisplayUtils.dpToPx(23);
        shieldParams.bottomMargin =DisplayUtils.dpToPx(100);
        shieldArea.setLayoutParams(shieldParams);
    }

    public static void start(Context context) {
        // The start sound plays before the intent is sent, so it plays even if the caller's
        // context is not an activity.
        SoundManager.getInstance().playStart();
        Intent intent = new Intent(context, GameActivity.class);
        context.startActivity(intent);
    }

    private void setupButtonListeners() {
        speedUpButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // ACTION_DOWN calls speedUp, while ACTION_UP and ACTION_CANCEL both call
                // resetSpeed. Returning true keeps the gesture so the later up or cancel event
                // arrives.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        snakeSurfaceView.speedUp();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        snakeSurfaceView.resetSpeed();
                        break;
                }
                return true;
            }
        });

        shieldButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                AnalyticsTracker.getInstance().logEvent(GameActivity.this, "CLICK_Shield");
                if (snakeSurfaceView.getShieldStatus()) {
                    // Prevent click again if shield was opened
                    return;
                }

                // The count is read from loadUserInfo, not getShield, before the zero check.
                int currentShield = LoginUserStore.loadUserInfo().shield;
                if (currentShield <= 0) {
                    ToastUtils.showToast(getString(R.string.no_shield_hint));
                    return;
                }

                SoundManager.getInstance().playShield();

                // The shield is switched on and the label lowered at once. The server consume then
                // runs; on success user info is fetched again, a failure shows its message, and
                // result code 1 shows the no-shield hint.
                snakeSurfaceView.setShield(true);
                currentShield = currentShield-1;
                setShieldCount(currentShield);
                GameApi.consumeWithShieldCheck(GameActivity.this, 1, 0, true, new ResultWithCodeCallbacks.ResultWithCodeCallback() {
                    @Override
                    public void onSuccess() {
                        RewardApi.getUserInfo(null);
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        ToastUtils.showToast(errorMsg);
                    }

                    @Override
                    public void onErrorCode(int resultCode) {
                        if (resultCode == 1) {
                            ToastUtils.showToast(getString(R.string.no_shield_hint));
                        }
                    }
                });

                // This toast appears as soon as the request is sent, without waiting for its
                // result.
                ToastUtils.showToast(getString(R.string.open_shield_hint));
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Music restarts on resume only while the round has not ended; onPause pauses it every
        // time.
        if(!snakeSurfaceView.isGameEnded()){
            SoundManager.getInstance().playBgm();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        SoundManager.getInstance().pauseBgm();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // ADAgent is notified on every destroy. billingManager is null-checked before destroy.
        // The round's countdown stops with the screen, so a left round cannot end a later one.
        snakeSurfaceView.stopTimer();
        ADAgent.getInstance().onActivityDestory(this);
        if (billingManager != null) {
            billingManager.destroy();
        }
    }


    public void restartGame() {
        // Public entry point that delegates the restart to the surface view.
        snakeSurfaceView.restartGame();
    }

    public void resumeGame(){
        // Resuming here means preparing a revive on the surface view, not restarting the round.
        snakeSurfaceView.prepareRevive();
    }

    @Override
    public void onBackPressed() {
        long t = System.currentTimeMillis();
        // A first press at t=10000 with mBackPressed 0 differs by 10000, so it shows the hint and
        // stores 10000. A second press at 11500 differs by 1500 and exits; a gap of exactly 2000
        // also exits.
        if (t - mBackPressed > 2000) {
            mBackPressed = t;
            ToastUtils.showToast("Press again to exit the game");
            return;
        }

        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with request code 17 are handled here, and they are read as Google sign-in
        // results.
        if(requestCode == 17) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                // The signed in account is stored in the result.
                GoogleSignInAccount signedInAccount = result.getSignInAccount();
                logger.logEvent("login_success");
                Bundle parameters = new Bundle();
                parameters.putString("fb_registration_method", "google_game_service");
                logger.logEvent("fb_mobile_complete_registration", parameters);

                LeaderboardUtil leaderboardUtil = new LeaderboardUtil();
                SpUtils prefs = SpUtils.getInstance(this);
                // Submits the kill and length values stored under "KILL" and "LENGTH" once sign-in
                // succeeds.
                leaderboardUtil.submitScores(this, prefs.getInt("KILL"), prefs.getInt("LENGTH"));
                loadPlayerProfile(signedInAccount);
            } else {
                // An empty or null status message falls back to "Login fail!".
                String msg = result.getStatus().getStatusMessage();
                if (msg == null || msg.isEmpty()) {
                    msg = "Login fail!";
                }
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void loadPlayerProfile(GoogleSignInAccount account) {
        // Fetches the current player asynchronously; the listeners run when the task completes.
        Task<Player> task = Games.getPlayersClient(GameActivity.this, account).getCurrentPlayer();
        task.addOnSuccessListener(new OnSuccessListener<Player>() {
            @Override
            public void onSuccess(Player player) {
                GamePrefs.getInstance().putString("name", player.getDisplayName());
                String googleUid = LoginUserStore.getGoogleUid();
                // first Google login is rewarded with coins
                if (TextUtils.isEmpty(googleUid)) {
                    ToastUtils.showToast(getString(R.string.coins_rewarded, 1000));
                    LoginUserStore.saveCoin(LoginUserStore.getCoin() + 1000);
                    refreshCoinsDisplay();
                }
                LoginUserStore.saveNickname(player.getDisplayName());
                // The uid is saved after the reward check, so every later login finds it non-empty
                // and grants no further coins.
                LoginUserStore.saveGoogleUid(player.getPlayerId());
                Uri iconUri = player.getIconImageUri();
                // The avatar is stored only when the player has an icon URI; otherwise the stored
                // value is left as it was.
                if (iconUri != null) {
                    LoginUserStore.saveAvatar(iconUri.toString());
                }
            }
        });
        // A failed player fetch does nothing, so the stored name, uid and avatar stay unchanged.
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
            }
        });
    }

    /**
     * Null-checked because gameInfoView is only set in onCreate.
     */
    public void refreshCoinsDisplay(){
        if(gameInfoView != null){
            gameInfoView.updateCoins();
        }
    }

    public void setShieldCount(int count) {
        // Zero and negative counts both display "0", e.g. -2 shows "0".
        if (count > 0) {
            tvShieldCount.setText(count + "");
        } else {
            tvShieldCount.setText("0");
        }
    }

    public void refreshGameInfo(){
        if(gameInfoView != null){
            // The game-over view is redrawn for the game type held by GameConfig.
            gameInfoView.showGameOver(GameConfig.getGameType());
        }
    }

    public void showNotEnoughCoinsDialog() {
        // Passing billingManager routes purchases made in this dialog to the onCreate listener,
        // which applies the sku rewards.
        final BuyCoinView buyCoinView = new BuyCoinView(GameActivity.this, getString(R.string.coins_not_enough_text), billingManager);
        buyCoinView.setRewardListener(new BuyCoinView.RewardListener() {
            @Override
            public void onReward(int coins) {
                ToastUtils.showToast(getString(R.string.coins_rewarded, 300));
                // The balance grows by the coins value the dialog passes in, while the toast text
                // is formatted with 300.
                LoginUserStore.saveCoin(LoginUserStore.getCoin() + coins);
                refreshCoinsDisplay();
            }
        });
        // When the dialog's action fires, the game-over info is redrawn.
        DialogManager.showViewDialogWithCallback(this, buyCoinView, 1, new ActionCallback() {
            @Override
            public void onAction() {
                refreshGameInfo();
            }
        });
    }

}
