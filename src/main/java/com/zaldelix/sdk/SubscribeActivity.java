/*
 * Subscription screen that a caller opens with start() for a result, passing optional logo, title
 * and text resource ids. onCreate builds a BillingManager around billingUpdatesListener and then
 * calls initView. initView fills the layout, wires the weekly, monthly and yearly buttons and the
 * restore link to the manager, and fills in store prices when they arrive asynchronously. A
 * successful purchase returns RESULT_OK to the caller and closes the screen, and onDestroy
 * releases the manager.
 */
package com.zaldelix.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.zaldelix.sdk.api.BillingManager;
import com.zaldelix.sdk.api.BillingUpdatesListener;

import java.util.List;
import java.util.Locale;

public class SubscribeActivity extends BaseActivity {
    BillingManager billingManager;


    ImageView ivLogo;

    /**
     *接口返回，订阅成功
     */
    private BillingUpdatesListener billingUpdatesListener = new BillingUpdatesListener() {
        // Any successful purchase, whatever its sku, reports RESULT_OK to the activity that called
        // start() and closes this screen.
        @Override
        public void onPurchasesSuccess(String sku) {
            setResult(RESULT_OK);
            finish();
        }

        // Failures are ignored, so the screen stays open and the user can try again.
        @Override
        public void onPurchasesFail(int resultCode) {

        }


    };
    private boolean firstRun = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The manager must exist before initView, because the button listeners and the price query
        // there call it directly.
        billingManager = new BillingManager(this, billingUpdatesListener);
        initView();
    }

    /**
     * The extras carry resource ids, and initView treats -1 as absent, so passing -1 keeps the
     * layout's own logo, title or text. The outcome arrives in the caller's onActivityResult under
     * reqCode.
     */
    public static void start(Activity context, int logoId, int titleId, int textId, int reqCode) {
        Intent intent = new Intent();
        intent.setClass(context, SubscribeActivity.class);
        intent.putExtra("logo_res", logoId);
        intent.putExtra("title", titleId);
        intent.putExtra("desc", textId);
        context.startActivityForResult(intent, reqCode);
    }

    protected void initView() {
        setContentView(R.layout.hz_activity_vip);
        ivLogo = findViewById(R.id.act_vip_top);

        // -1 is also what these reads return when an extra was never put, for example when the
        // activity is launched without start().
        int logoId = getIntent().getIntExtra("logo_res", -1);
        int titleId = getIntent().getIntExtra("title", -1);
        int textId = getIntent().getIntExtra("desc", -1);

        if (logoId != -1) {
            ivLogo.setImageResource(logoId);
        }

        if (titleId != -1) {
            ((TextView) findViewById(R.id.act_vip_title)).setText(titleId);
        }


        if (textId != -1) {
            ((TextView) findViewById(R.id.act_vip_text)).setText(textId);
        }



        mVipThen = findViewById(R.id.act_vip_then);
        tvRecovery = findViewById(R.id.act_vip_recovery);
        tvRecovery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRecoveryClick();
            }
        });


        // Each purchase button calls the matching subscription method directly, and the outcome
        // comes back through billingUpdatesListener.
        tvMonthlyMoney = findViewById(R.id.act_vip_month_btn);
        tvMonthlyMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                billingManager.monthlySubscription();
            }
        });


        // The weekly button is kept as tvTrialMoney because the price callback relabels it as a
        // free trial.
        tvTrialMoney = findViewById(R.id.act_vip_weekly_btn);
        tvTrialMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                billingManager.weeklySubscription();
            }
        });



        tvYearlyMoney = findViewById(R.id.act_vip_year_btn);
        tvYearlyMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                billingManager.yearlySubscription();
            }
        });


        findViewById(R.id.act_vip_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 谷歌商品订阅信息
        billingManager.querySkuDetailsAsync(null, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                // Items are matched by the exact sku strings weekly, monthly and yearly, and any
                // other sku is ignored. For weekly, the button shows the free-trial label and the
                // price moves into the then-line, built as prefix + price + suffix. For monthly
                // and yearly, the caption view is hidden and the button reads price/period, so a
                // price of $4.99 becomes "$4.99/" followed by the monthly string.
                for (SkuDetails sku : skuDetailsList) {
                    if ("weekly".equals(sku.getSku())) {
                        tvTrialMoney.setVisibility(View.VISIBLE);
                        tvTrialMoney.setText(R.string.subscribe_free_trial);
                        mVipThen.setText(getString(R.string.week_then_1) + sku.getPrice() + getString(R.string.week_then_2));
                    }
                    if ("monthly".equals(sku.getSku())) {
                        tvMonthlyMoney.setGravity(Gravity.CENTER);
                        findViewById(R.id.act_vip_month_text).setVisibility(View.GONE);
                        tvMonthlyMoney.setText(String.format(Locale.getDefault(), "%s/%s", sku.getPrice(), getString(R.string.subscribe_monthly)));
                    }
                    if ("yearly".equals(sku.getSku())) {
                        findViewById(R.id.act_vip_year_text).setVisibility(View.GONE);
                        tvYearlyMoney.setGravity(Gravity.CENTER);
                        tvYearlyMoney.setText(String.format(Locale.getDefault(), "%s/%s", sku.getPrice(), getString(R.string.subscribe_yearly)));
                    }
                }
            }
        });
    }


    /**
     * Dispatches on the view id to the same calls as the listeners set in initView, and any view
     * other than the three buttons does nothing.
     */
    public void onPurchaseClick(View v) {
        int id = v.getId();
        if (id == R.id.act_vip_month_btn) {
            billingManager.monthlySubscription();
        } else if (id == R.id.act_vip_weekly_btn) {
            billingManager.weeklySubscription();
        } else if (id == R.id.act_vip_year_btn) {
            billingManager.yearlySubscription();
        }
    }

    //订阅价格
    TextView mVipThen;
    Button tvMonthlyMoney, tvYearlyMoney, tvTrialMoney;

    //订阅恢复
    TextView tvRecovery;

    // 恢复订阅，结果不大于 0 时提示失败
    void onRecoveryClick() {
        // A positive result shows nothing here, 0 shows subscribe_fail_tip and a negative value
        // shows fail_open_gp.
        int result = billingManager.recoverySubscriptions();
        if (result > 0) {
        } else if (result == 0) {
            Toast.makeText(SubscribeActivity.this, R.string.subscribe_fail_tip, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(SubscribeActivity.this, R.string.fail_open_gp, Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The manager is created in onCreate and released here, so each screen instance destroys
        // the one manager it built.
        if (billingManager != null) {
            billingManager.destroy();
        }
    }


}
