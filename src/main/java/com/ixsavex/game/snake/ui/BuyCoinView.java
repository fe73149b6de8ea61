/*
 * Builds a store panel that offers coins four ways: watching a rewarded video, signing in, or
 * buying one of two in-app products whose prices come from an asynchronous product query.
 * Construction inflates the layout, wires the close button and all four offers to onClick, starts
 * a repeating readiness check for the video offer and requests prices. Each offer that goes ahead
 * logs an analytics event and calls dismiss before starting its action. dismiss stops the
 * readiness check and notifies the listener set through setOnDismissListener, and the video reward
 * reaches the host only through RewardListener, as 300 coins.
 */
package com.ixsavex.game.snake.ui;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.facebook.appevents.AppEventsLogger;
import com.zaldelix.sdk.api.ADAgent;
import com.zaldelix.sdk.api.BillingManager;
import com.zaldelix.sdk.api.RewardedVideoAdListener;
import com.ixsavex.game.snake.activity.BuyCoinActivity;
import com.ixsavex.game.snake.helper.dialog.ActionCallback;
import com.ixsavex.game.snake.helper.dialog.Dismissable;
import com.ixsavex.game.snake.module.avatar.Logger;
import com.ixsavex.game.snake.module.login.LoginUserStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import snake.io.slither.R;

public class BuyCoinView extends LinearLayout implements View.OnClickListener, Dismissable {

    private TextView titleText;
    private ImageView closeButton;
    private TextView coin1Text;
    private TextView coin2Text;
    private TextView coin3Text;
    private TextView coin4Text;
    private ViewGroup coin2Container;

    /**
     * Applied to titleText only inside initViews, so only the constructor that stores a title
     * before calling initViews shows it.
     */
    private String title;
    private ActionCallback listener;
    private Context context;
    private AppEventsLogger eventLogger;
    /**
     * Created in initViews on the constructing thread's looper. It runs VideoReadyChecker and is
     * cleared in dismiss.
     */
    private Handler handler;
    private RewardListener rewardListener;
    private BillingManager billingManager;

    public BuyCoinView(Context context, BillingManager billingManager) {
        super(context);
        this.context = context;
        this.billingManager = billingManager;
        initViews();
        querySkus();
    }

    /**
     * Asks the billing manager for details of both product ids. The callback passes the list
     * straight on without checking responseCode, and applySkuPrices handles a null list.
     */
    private void querySkus() {
        List<String> skuList = new ArrayList<>();
        skuList.add("sku1");
        skuList.add("sku2");
        billingManager.querySkuDetailsAsync(skuList, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(int responseCode,  List<SkuDetails> skuDetailsList) {
                applySkuPrices(skuDetailsList);
            }
        });

    }

    /**
     * Maps each returned product id to its price label: sku1 fills coin3Text, sku2 fills
     * coin4Text, and other ids are skipped. A null list leaves both labels as the layout defines
     * them.
     */
    private void applySkuPrices(List<SkuDetails> skuDetailsList) {
        if (skuDetailsList== null) {
            return;
        }
        // Process the result.
        for (SkuDetails skuDetails : skuDetailsList) {
            if (skuDetails.getSku().equals("sku1")) {
                coin3Text.setText(String.format(Locale.getDefault(),"%s", skuDetails.getPrice()));
            } else if (skuDetails.getSku().equals("sku2")) {
                coin4Text.setText(String.format(Locale.getDefault(),"%s", skuDetails.getPrice()));
            }
        }
    }

    /**
     * Unlike the other constructor, this one stores title before initViews, so a non-empty title
     * replaces the store heading.
     */
    public BuyCoinView(Context context, String title, BillingManager billingManager) {
        super(context);
        this.context = context;
        this.title = title;
        this.billingManager = billingManager;
        initViews();
        querySkus();
    }

    private void initViews() {
        eventLogger = AppEventsLogger.newLogger(context);
        LayoutInflater.from(context).inflate(R.layout.game_buy_coin_view, this);
        handler = new Handler();
        // The first readiness check runs 5000 ms after construction. Until then coin1Text keeps
        // the enabled state given by the layout.
        handler.postDelayed(new VideoReadyChecker(), 5000);
        titleText = (TextView) findViewById(R.id.game_store_title);
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
        closeButton = (ImageView) findViewById(R.id.game_over_view_close_iv);
        coin1Text = (TextView) findViewById(R.id.buy_coin_1);
        coin2Text = (TextView) findViewById(R.id.buy_coin_2);
        coin3Text = (TextView) findViewById(R.id.buy_coin_3);
        coin4Text = (TextView) findViewById(R.id.buy_coin_4);
        coin2Container = (ViewGroup) findViewById(R.id.coin_2_view);
        // The sign-in offer is shown only while no Google uid is stored. A null or empty uid gives
        // VISIBLE, and any stored uid gives GONE.
        coin2Container.setVisibility(TextUtils.isEmpty(LoginUserStore.getGoogleUid())?VISIBLE:GONE);

        closeButton.setOnClickListener(this);
        coin1Text.setOnClickListener(this);
        coin2Text.setOnClickListener(this);
        coin3Text.setOnClickListener(this);
        coin4Text.setOnClickListener(this);
    }

    /**
     * Only stores the value. titleText is written from title once, in initViews, during
     * construction.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == closeButton.getId()) {
            dismiss();
        } else if (v.getId() == coin1Text.getId()) {
            // A tap while no video is ready is ignored: no event is logged and the panel stays
            // open.
            if (!ADAgent.getInstance().rewardedVideoIsReady()) {
                return;
            }
            eventLogger.logEvent("video_ad");
            // The panel is dismissed before the ad plays. The later callbacks use only eventLogger
            // and rewardListener.
            dismiss();
            ADAgent.getInstance().playVideoAd(new RewardedVideoAdListener() {
                @Override
                public void onRewarded() {
                    eventLogger.logEvent("video_rewarded");
                    if (rewardListener != null) {
                        // A fixed grant of 300 coins, delivered only if a RewardListener was set
                        // before the reward arrives.
                        rewardListener.onReward(300);
                    }
                }

                @Override
                public void onAdStart() {
                    Logger.verbose("onAdStart");
                }

                @Override
                public void onRewardedVideoClosed() {
                    Logger.verbose("onRewardedVideoClosed");
                }

                @Override
                public void onUnableToPlayAd() {
                    Logger.verbose("onUnableToPlayAd");
                }
            });
        } else if (v.getId() == coin2Text.getId()) {
            eventLogger.logEvent("login_buy");
            // dismiss runs first. The cast that follows requires the context to be a
            // BuyCoinActivity, otherwise it throws ClassCastException.
            dismiss();
            ((BuyCoinActivity)context).startLogin();
        } else if (v.getId() == coin3Text.getId()) {
            eventLogger.logEvent("buy_sku1");
            dismiss();
            // Same product id whose price applySkuPrices wrote into coin3Text, so the label and
            // the purchase stay paired.
            billingManager.purchase("sku1");
        } else if (v.getId() == coin4Text.getId()) {
            eventLogger.logEvent("buy_sku2");
            dismiss();
            billingManager.purchase("sku2");
        }
    }

    /**
     * Removes every pending callback and message on handler, which stops VideoReadyChecker, before
     * the dismiss listener runs. Without a listener only the checker stops.
     */
    public void dismiss() {
        handler.removeCallbacksAndMessages(null);
        if (listener != null) {
            listener.onAction();
        }
    }

    @Override
    public void setOnDismissListener(ActionCallback listener) {
        this.listener = listener;
    }

    public void setRewardListener(RewardListener rewardListener) {
        this.rewardListener = rewardListener;
    }

    public interface RewardListener {
        void onReward(int coin);
    }

    /**
     * Polls ad readiness every 5000 ms. When a video is ready it enables coin1Text and stops
     * rescheduling. Otherwise it disables the button and posts itself again.
     */
    class VideoReadyChecker implements Runnable {
        @Override
        public void run() {
            coin1Text.setEnabled(ADAgent.getInstance().rewardedVideoIsReady());
            if (!ADAgent.getInstance().rewardedVideoIsReady()) {
                handler.postDelayed(this, 5000);
            }
        }
    }
}
