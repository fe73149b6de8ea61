/*
 * Wraps a Play Billing client for one Activity. The constructor builds the client, reads a debug
 * flag from manifest meta-data, connects, and on success queries owned purchases. Client calls go
 * through executeWhenReady, which runs them at once while connected; otherwise it starts a new
 * connection and runs them only if setup returns OK. New purchases and query results both pass
 * through onPurchasesUpdated. It records each purchase, consumes in-app ones once per token, and
 * reports each SKU to the BillingUpdatesListener. In debug mode, purchase() shows a dialog that
 * reports success or cancel without the store.
 */
package com.zaldelix.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.zaldelix.sdk.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BillingManager implements PurchasesUpdatedListener {
    public static final String SUBS_SKU_WEEKLY = "weekly";
    public static final String SUBS_SKU_MONTHLY = "monthly";
    public static final String SUBS_SKU_YEARLY = "yearly";

    /**
     * getSkuType treats any SKU in this list as a subscription. Every other SKU, including every
     * SkuId value, counts as an in-app product and is consumed after purchase.
     */
    private String[] subscriptionSkus = {SUBS_SKU_WEEKLY, SUBS_SKU_MONTHLY, SUBS_SKU_YEARLY};

    private final BillingUpdatesListener updatesListener;
    private final Activity activity;

    private BillingClient billingClient;
    /**
     * Set when setup returns OK and cleared when the service disconnects. executeWhenReady reads
     * it to decide whether to reconnect.
     */
    private boolean connected;

    /**
     * Stays false when the app has no meta-data or the key is missing.
     */
    private boolean debugMode = false;

    public static final int BILLING_MANAGER_NOT_INITIALIZED = -1;

    /**
     * Holds the purchases from the latest query plus later ones. handleQueryResult clears it
     * before each replay.
     */
    private final List<Purchase> verifiedPurchases = new ArrayList<>();

    /**
     * Created lazily by consumeToken. Tokens are never removed, so they stay here for the
     * manager's lifetime.
     */
    private Set<String> pendingConsumeTokens;

    /**
     * Stays -1 until the first setup callback, then holds the latest setup result, whether OK or
     * not.
     */
    private int setupResponseCode = BILLING_MANAGER_NOT_INITIALIZED;

    public BillingManager(Activity activity, final BillingUpdatesListener updatesListener) {
        Log.d(TAG, "Creating Billing client.");
        this.activity = activity;
        this.updatesListener = updatesListener;
        // Registers this object as the purchases listener, so every purchase flow ends in
        // onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(this.activity).setListener(this).build();

        try {
            // A missing package only logs the error and leaves debugMode false.
            ApplicationInfo applicationInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo.metaData != null) {
                debugMode = applicationInfo.metaData.getBoolean("com.zaldelix.sdk.debug", false);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        Log.d(TAG, "Starting setup.");
        // The purchase query runs only if this first connection returns OK; a failed setup means
        // no query.
        startSetup(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "Setup successful. Querying inventory.");
                queryPurchases();
            }
        });

    }

    @Override
    public void onPurchasesUpdated(int resultCode, List<Purchase> purchases) {
        if (resultCode == BillingClient.BillingResponse.OK) {
            // This also receives purchases replayed by handleQueryResult. So on each successful
            // query, the listener gets one onPurchasesSuccess per owned purchase, in list order.
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
                // Subscriptions are kept; in-app purchases are consumed so the product can be
                // bought again.
                String skuType = getSkuType(purchase.getSku());
                if (BillingClient.SkuType.INAPP.equals(skuType)) {
                    consumeToken(purchase.getPurchaseToken());
                }
                updatesListener.onPurchasesSuccess(purchase.getSku());
            }
        } else if (resultCode == BillingClient.BillingResponse.USER_CANCELED) {
            Log.i(TAG, "onPurchasesUpdated() - user cancelled the purchase flow - skipping");
            updatesListener.onPurchasesFail(resultCode);
        } else {
            Log.w(TAG, "onPurchasesUpdated() got unknown resultCode: " + resultCode);
            updatesListener.onPurchasesFail(resultCode);
        }
    }

    private String getSkuType(String sku) {
        String skuType = BillingClient.SkuType.INAPP;
        // Example: "monthly" gives SUBS, while "sku3" gives INAPP.
        if (Arrays.asList(subscriptionSkus).contains(sku)) {
            skuType = BillingClient.SkuType.SUBS;
        }
        return skuType;
    }

    public void purchase(@SkuId String sku) {
        // Only this method honours debugMode; the subscription methods below always open the store
        // flow.
        if (debugMode) {
            showDebugDialog(sku);
        } else {
            launchPurchaseFlow(sku, null, BillingClient.SkuType.INAPP);
        }
    }

    public void weeklySubscription() {
        // Indexes 0, 1 and 2 of subscriptionSkus hold the weekly, monthly and yearly SKUs.
        launchPurchaseFlow(subscriptionSkus[0], null, BillingClient.SkuType.SUBS);
    }

    public void monthlySubscription() {
        launchPurchaseFlow(subscriptionSkus[1], null, BillingClient.SkuType.SUBS);
    }

    public void yearlySubscription() {
        launchPurchaseFlow(subscriptionSkus[2], null, BillingClient.SkuType.SUBS);
    }

    private void launchPurchaseFlow(final String sku, final ArrayList<String> oldSkus, final String skuType) {
        executeWhenReady(new Runnable() {
            @Override
            public void run() {
                // Every caller here passes null for oldSkus, so this always logs false.
                Log.d(TAG, "Launching in-app purchase flow. Replace old SKU? " + (oldSkus != null));
                BillingFlowParams purchaseParams = BillingFlowParams.newBuilder()
                        .setSku(sku).setType(skuType).setOldSkus(oldSkus).build();
                billingClient.launchBillingFlow(activity, purchaseParams);
            }
        });
    }

    public Context getContext() {
        return activity;
    }

    public void destroy() {
        Log.d(TAG, "Destroying the manager.");
        // The connection is ended and the client dropped only when it is ready; otherwise the
        // client is kept.
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    /**
     * Queries in-app details only; no public method here queries subscription details.
     */
    public void querySkuDetailsAsync(final List<String> skuList, final SkuDetailsResponseListener listener) {
        querySkuDetails(BillingClient.SkuType.INAPP, skuList, listener);
    }

    private void querySkuDetails(final String skuType, final List<String> skuList, final SkuDetailsResponseListener listener) {
        executeWhenReady(new Runnable() {
            @Override
            public void run() {
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setSkusList(skuList).setType(skuType);
                billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(
                            int responseCode, List<SkuDetails> skuDetailsList) {
                        listener.onSkuDetailsResponse(responseCode, skuDetailsList);
                    }
                });
            }
        });
    }

    /**
     * Schedules consumption of a purchase token, at most once per token.
     */
    private void consumeToken(final String token) {
        // A duplicate token returns before it is added, so a repeated update for the same purchase
        // never consumes twice.
        if (pendingConsumeTokens == null) {
            pendingConsumeTokens = new HashSet<>();
        } else if (pendingConsumeTokens.contains(token)) {
            Log.i(TAG, "Token was already scheduled to be consumed - skipping...");
            return;
        }
        pendingConsumeTokens.add(token);
        // The consume result is ignored, and the token stays in the pending set even if
        // consumption fails, so it is never retried.
        final ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(int responseCode, String outToken) {

            }
        };
        executeWhenReady(new Runnable() {
            @Override
            public void run() {
                billingClient.consumeAsync(token, listener);
            }
        });
    }


    /**
     * Keeps a purchase whose signature passes the check.
     */
    private void handlePurchase(Purchase purchase) {
        if (!verifySignature(purchase.getOriginalJson(), purchase.getSignature())) {
            Log.i(TAG, "Got a purchase: " + purchase + "; but signature is bad. Skipping...");
            return;
        }
        Log.d(TAG, "Got a verified purchase: " + purchase);
        verifiedPurchases.add(purchase);
    }

    private void handleQueryResult(Purchase.PurchasesResult result) {
        // Returns early once destroy() has nulled the client or when the query failed, leaving
        // verifiedPurchases unchanged.
        if (billingClient == null || result.getResponseCode() != BillingClient.BillingResponse.OK) {
            Log.w(TAG, "Billing client was null or result code (" + result.getResponseCode()
                    + ") was bad - quitting");
            return;
        }
        Log.d(TAG, "Query inventory was successful.");

        // Cleared first so the list reflects only this result; the replay then reports every owned
        // purchase again.
        verifiedPurchases.clear();
        onPurchasesUpdated(BillingClient.BillingResponse.OK, result.getPurchasesList());
    }

    private boolean areSubscriptionsSupported() {
        // A synchronous check. Any response other than OK, for example from a disconnected client,
        // counts as unsupported.
        int responseCode = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        if (responseCode != BillingClient.BillingResponse.OK) {
            Log.w(TAG, "areSubscriptionsSupported() got an error response: " + responseCode);
        }
        return responseCode == BillingClient.BillingResponse.OK;
    }

    private void queryPurchases() {
        executeWhenReady(new Runnable() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                // This query runs synchronously on the calling thread, and its elapsed time is
                // logged.
                Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);

                Log.i(TAG, "Querying purchases elapsed time: " + (System.currentTimeMillis()
                        - startTime) + "ms");
                // If there are subscriptions supported, we add subscription rows as well
                if (areSubscriptionsSupported()) {
                    Purchase.PurchasesResult subscriptionResult
                            = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
                    if (subscriptionResult.getResponseCode() == BillingClient.BillingResponse.OK) {
                        // Subscriptions are appended to the in-app result's list, so one replay
                        // covers both. If either list is null, the subscriptions are left out.
                        if (purchasesResult.getPurchasesList() != null && subscriptionResult.getPurchasesList() != null) {
                            purchasesResult.getPurchasesList().addAll(subscriptionResult.getPurchasesList());
                        }
                    } else {
                        Log.e(TAG, "Got an error response trying to query subscription purchases");
                    }
                } else if (purchasesResult.getResponseCode() == BillingClient.BillingResponse.OK) {
                    Log.i(TAG, "Skipped subscription purchases query since they are not supported");
                } else {
                    Log.w(TAG, "queryPurchases() got an error response code: " +
                            purchasesResult.getResponseCode());
                }
                // The combined result keeps the in-app response code, so a failed in-app query
                // discards the subscriptions too.
                handleQueryResult(purchasesResult);
            }
        });
    }

    /**
     * Returns the number of subscription purchases, or -1 when subscriptions are unsupported or
     * the result is null. It calls the client directly, not through executeWhenReady, so the
     * client must already be connected. handleQueryResult then replaces verifiedPurchases with the
     * subscriptions alone.
     */
    public int recoverySubscriptions() {
        if (areSubscriptionsSupported()) {
            Purchase.PurchasesResult subscriptionResult
                    = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
            if (subscriptionResult == null) {
                return -1;
            }
            handleQueryResult(subscriptionResult);
            return subscriptionResult.getPurchasesList().size();
        }
        return -1;
    }

    private void startSetup(final Runnable onSetupFinished) {
        //connect to google play
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int resultCode) {
                Log.d(TAG, "Setup finished. Response code: " + resultCode);
                // On failure the task is dropped, not retried. setupResponseCode is written only
                // after the task has run.
                if (resultCode == BillingClient.BillingResponse.OK) {
                    connected = true;
                    if (onSetupFinished != null) {
                        onSetupFinished.run();
                    }
                }
                setupResponseCode = resultCode;
            }

            @Override
            public void onBillingServiceDisconnected() {
                // The next executeWhenReady call will then reconnect before running its task.
                connected = false;
            }
        });
    }

    /**
     * Runs the task at once when connected, otherwise after a new connection has been set up.
     */
    private void executeWhenReady(Runnable runnable) {
        // Each call made while disconnected starts its own connection attempt and runs only after
        // that attempt succeeds.
        if (connected) {
            runnable.run();
        } else {
            startSetup(runnable);
        }
    }

    /**
     * In debug mode this replaces the store flow. The positive button reports success; the
     * negative button, the back key or a touch outside reports USER_CANCELED.
     */
    private void showDebugDialog(final String sku){
        AlertDialog dialog = new AlertDialog.Builder(getContext())
            .setTitle("内购测试")
            .setPositiveButton("购买", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    (new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Both results reach the listener on a new background thread, not the
                            // UI thread.
                            updatesListener.onPurchasesSuccess(sku);
                        }
                    })).start();
                    dialog.dismiss();
                }
            })
            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // cancel() fires the OnCancelListener below, so every way of dismissing
                    // without buying reports failure the same way.
                    dialog.cancel();
                }
            })
            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    (new Thread(new Runnable() {
                        @Override
                        public void run() {
                            updatesListener.onPurchasesFail(BillingClient.BillingResponse.USER_CANCELED);
                        }
                    })).start();
                }
            })
            .setView(R.layout.hz_debug_pre_order)
            .create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        // The SKU label is looked up only after show(), once the dialog's content view exists.
        TextView t = dialog.getWindow().findViewById(R.id.skuid_view);
        t.setText(sku);
    }

    /**
     * Signature check; every purchase is accepted.
     */
    private boolean verifySignature(String signedData, String signature) {
        return true;
    }

    private static final String TAG = "BillingManager";
}
