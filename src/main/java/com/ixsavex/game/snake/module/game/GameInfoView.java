/*
 * Inflates the in-game status panel with length, kill, countdown, rank and coin widgets. The game
 * thread calls the setters, which post Runnables so each widget changes on the UI thread; the
 * length and kill tasks also store the values that the end-of-round dialog later reports.
 * showResult posts a task that asks GameApi to unlock skins for the final length and, in its
 * callback, may show a rating dialog before posting the game-over dialog. A static counter shared
 * by all instances decides when a successful request brings up the rating prompt.
 */
package com.ixsavex.game.snake.module.game;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import com.zaldelix.sdk.api.ADAgent;
import com.robinhood.ticker.TickerView;
import com.ixsavex.game.snake.helper.dialog.DialogListener;
import com.ixsavex.game.snake.helper.dialog.DialogManager;
import com.ixsavex.game.snake.module.avatar.SpUtils;
import com.ixsavex.game.snake.module.login.LoginUserStore;
import com.ixsavex.game.snake.module.net.GameApi;
import com.ixsavex.game.snake.module.net.handler.NetCallbacks;
import com.ixsavex.game.snake.ui.GameOverView;
import com.ixsavex.game.snake.ui.GameRankView;

import snake.io.slither.R;

public class GameInfoView extends LinearLayout {

    /**
     * Must be an Activity, because RequestResultTask casts it to one.
     */
    private Context context;
    private TextView lengthText;
    private TextView killText;
    private TextView countdownText;
    public GameRankView rankView;
    public TickerView coinTicker;
    /**
     * Last kill count and length applied on the UI thread; the game-over dialogs read these rather
     * than the text views.
     */
    private int kills = 0;
    private int length = 0;


    public GameInfoView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public GameInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.game_info_view, this);
        lengthText = (TextView) findViewById(R.id.snake_length_tx);
        killText = (TextView) findViewById(R.id.snake_kill_tx);
        countdownText = (TextView) findViewById(R.id.snake_fps_tx);
        rankView = (GameRankView) findViewById(R.id.snake_game_rank_view);
        coinTicker = (TickerView) findViewById(R.id.giv_coin);
        // The coin count is shown as soon as the layout is inflated, read from LoginUserStore.
        updateCoins();
    }

    public void updateCoins() {
        coinTicker.setText(String.valueOf(LoginUserStore.getCoin()));
    }

    /**
     * Runs on the caller's thread and always reports a win, unlike ShowGameOverTask, which takes
     * the win flag.
     */
    public void showGameOver(int rank) {
        GameOverView gameOverView = new GameOverView(getContext());
        gameOverView.showResult(kills, length, rank, true);
        DialogManager.showViewDialog(getContext(), gameOverView, 1);
    }

    /**
     * Posting after earlier setLength and setKills posts means those tasks run first, since the
     * view's message queue is handled in order, so the request sees the final length.
     */
    public void showResult(int rank, boolean win) {
        post(new RequestResultTask(rank, win));
    }

    public void setLength(int length) {
        post(new SetLengthTask(length));
    }

    public void setKills(int kills) {
        post(new SetKillsTask(kills));
    }

    public void setCountdown(String countdown) {
        post(new SetCountdownTask(countdown));
    }

    private static long lastShownTime = -1;
    // 结算次数，达到3次后才在成功回调里弹出评分框
    private static int rateAttempts = 0;

    class SetLengthTask implements Runnable {
        final int length;
        SetLengthTask(int length) { this.length = length; }
        @Override
        public void run() {
            lengthText.setText("length: " + length);
            GameInfoView.this.length = length;
        }
    }

    class SetKillsTask implements Runnable {
        final int kills;
        SetKillsTask(int kills) { this.kills = kills; }
        @Override
        public void run() {
            killText.setText("kill: " + kills);
            GameInfoView.this.kills = kills;
        }
    }

    class SetCountdownTask implements Runnable {
        final String countdown;
        SetCountdownTask(String countdown) { this.countdown = countdown; }
        @Override
        public void run() { countdownText.setText(countdown); }
    }

    class RequestResultTask implements Runnable {
        final int rank;
        final boolean win;
        RequestResultTask(int rank, boolean win) {
            this.rank = rank; this.win = win;
        }
        @Override
        public void run() {
            // Gives the ad SDK the hosting Activity before the result request starts.
            ADAgent.getInstance().onActivityCreate((Activity) context);
            // Counted before the request, so this round is included when onSuccess checks for
            // three.
            rateAttempts++;
            GameApi.unlockSkinsForLevel(context, length, new NetCallbacks.ResultCallback() {
                @Override
                public void onFailure(String message) {
                    if (!SpUtils.getInstance(context).isRatedOnStore()) {
                        rateAttempts = 0;
                        DialogManager.showExitDialog(context, new DialogListener() {
                            @Override public void onSure() {
                                AppEventsLogger.newLogger(context).logEvent("rate");
                                // Both dialog answers post the game-over dialog; only the rated
                                // flag differs, and the sure answer also logs a "rate" event.
                                post(new ShowGameOverTask(rank, win, true));
                            }
                            @Override public void onCancel() {
                                post(new ShowGameOverTask(rank, win, false));
                            }
                        });
                    } else {
                        post(new ShowGameOverTask(rank, win, false));
                    }
                }
                @Override
                public void onSuccess() {
                    // Needs at least three results since the last reset; for example, after two
                    // successes the third one, with the store unrated, shows the prompt and sets
                    // the counter back to 0.
                    if (!SpUtils.getInstance(context).isRatedOnStore() && rateAttempts >= 3) {
                        rateAttempts = 0;
                        DialogManager.showExitDialog(context, new DialogListener() {
                            @Override public void onSure() {
                                AppEventsLogger.newLogger(context).logEvent("rate");
                                post(new ShowGameOverTask(rank, win, true));
                            }
                            @Override public void onCancel() {
                                post(new ShowGameOverTask(rank, win, false));
                            }
                        });
                    } else {
                        post(new ShowGameOverTask(rank, win, false));
                    }
                }
            });
        }
    }

    /**
     * Builds the result dialog from the stored kills and length plus this task's rank and win.
     */
    class ShowGameOverTask implements Runnable {
        final int rank;
        final boolean win;
        final boolean rated;
        ShowGameOverTask(int rank, boolean win, boolean rated) {
            this.rank = rank; this.win = win; this.rated = rated;
        }
        @Override
        public void run() {
            GameOverView gameOverView = new GameOverView(getContext());
            gameOverView.showResult(kills, length, rank, win);
            DialogManager.showViewDialog(getContext(), gameOverView, 1);
        }
    }
}
