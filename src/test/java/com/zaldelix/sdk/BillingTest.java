/*
 * Drives BillingManager and SubscribeActivity under Robolectric against a BillingClient whose
 * purchase flows report USER_CANCELED unless setTestPurchaseResult(true) arms exactly one paid
 * flow. Each test hands BillingManager a Recorder, which logs every answer as a string, so a
 * single assertEquals checks both the order and the count of answers. The dialog test waits on the
 * Recorder's latch because its answers come after a click and a looper run. openSubscribe is
 * shared by the screen tests: it checks the start request and then builds the screen from that
 * intent.
 */
package com.zaldelix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.zaldelix.sdk.api.BillingManager;
import com.zaldelix.sdk.api.BillingUpdatesListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** BillingManager and the subscription screen, over the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    /** Records the listener's answers in order, e.g. "fail:1" or "ok:sku2". */
    static class Recorder implements BillingUpdatesListener {
        /**
         * One entry per answer, e.g. a cancelled flow adds "fail:1" and a paid flow for sku2 adds
         * "ok:sku2".
         */
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        /**
         * A count of one, so the first answer of either kind releases waiters; any later answers
         * only append to calls.
         */
        final CountDownLatch answered = new CountDownLatch(1);

        @Override public void onPurchasesSuccess(String sku) { calls.add("ok:" + sku); answered.countDown(); }
        @Override public void onPurchasesFail(int resultCode) { calls.add("fail:" + resultCode); answered.countDown(); }
    }

    private Activity activity;

    @Before
    public void setUp() {
        // The paid flag is static and outlives a test, so a test that arms it without launching a
        // flow would leak a paid purchase into the next test.
        BillingClient.setTestPurchaseResult(false);
        // setup() takes the activity through create, start and resume, so it can show dialogs and
        // start SubscribeActivity for a result.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** An unpaid in-app purchase reports failure; one the test pays reports its SKU. */
    @Test
    public void purchaseFailsUnpaidAndSucceedsWhenPaid() {
        Recorder rec = new Recorder();
        BillingManager billing = new BillingManager(activity, rec);
        billing.purchase("sku1");
        // USER_CANCELED is 1, which is why the next assertion can spell the first entry as
        // "fail:1".
        assertEquals(Arrays.asList("fail:" + BillingClient.BillingResponse.USER_CANCELED), rec.calls);

        // launchBillingFlow clears the flag after one paid flow, so only sku2 is paid here.
        BillingClient.setTestPurchaseResult(true);
        billing.purchase("sku2");
        assertEquals(Arrays.asList("fail:1", "ok:sku2"), rec.calls);
    }

    /** Each subscription buys its own SKU; product details and restore with nothing bought. */
    @Test
    public void subscriptionsDetailsAndRestore() {
        Recorder rec = new Recorder();
        BillingManager billing = new BillingManager(activity, rec);
        BillingClient.setTestPurchaseResult(true);
        billing.weeklySubscription();
        BillingClient.setTestPurchaseResult(true);
        billing.monthlySubscription();
        BillingClient.setTestPurchaseResult(true);
        billing.yearlySubscription();
        billing.monthlySubscription();
        assertEquals(Arrays.asList("ok:weekly", "ok:monthly", "ok:yearly", "fail:1"), rec.calls);

        final List<Object> details = new ArrayList<>();
        // The client answers at once with OK and an empty list, so details is already [0, 0] when
        // the assertion runs.
        billing.querySkuDetailsAsync(Arrays.asList("sku1", "sku2"), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(int responseCode, List<SkuDetails> list) {
                details.add(responseCode);
                details.add(list.size());
            }
        });
        assertEquals(Arrays.<Object>asList(BillingClient.BillingResponse.OK, 0), details);
        // No purchases are found, so the restore count is expected to be 0.
        assertEquals(0, billing.recoverySubscriptions());
    }

    /** With com.zaldelix.sdk.debug on, purchase asks in a dialog; buy pays, cancel fails. */
    @Test
    public void debugModeDialogBuysOrCancels() throws Exception {
        // Writes the flag into the app's meta-data through the package manager shadow, so
        // BillingManager sees debug mode on for this test only.
        Bundle meta = new Bundle();
        meta.putBoolean("com.zaldelix.sdk.debug", true);
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData = meta;

        Recorder bought = new Recorder();
        new BillingManager(activity, bought).purchase("sku3");
        // Cast to the support AlertDialog so getButton can reach the buy and cancel buttons.
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("sku3", ((TextView) dialog.findViewById(R.id.skuid_view)).getText().toString());
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted to the main looper, and the await then allows up to 5
        // seconds for the answer.
        ShadowLooper.idleMainLooper();
        assertTrue(bought.answered.await(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("ok:sku3"), bought.calls);
        // After buying, the dialog is expected to be dismissed, not just answered.
        assertFalse(dialog.isShowing());

        Recorder cancelled = new Recorder();
        new BillingManager(activity, cancelled).purchase("sku4");
        dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button cancels, which is expected to report USER_CANCELED ("fail:1") rather
        // than a purchase.
        dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(cancelled.answered.await(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("fail:" + BillingClient.BillingResponse.USER_CANCELED), cancelled.calls);
    }

    /**
     * Starts the screen with request code 9 and checks that the started intent targets
     * SubscribeActivity; building the activity from that same intent passes it the extras that
     * start() put there.
     */
    private SubscribeActivity openSubscribe() {
        SubscribeActivity.start(activity, -1, R.string.subscribe_yearly, -1, 9);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(9, started.requestCode);
        assertEquals(SubscribeActivity.class.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(SubscribeActivity.class, started.intent).setup().get();
    }

    /** The subscription screen shows its plans, restore with nothing bought shows the tip, close finishes. */
    @Test
    public void subscribeScreenOpensRestoresAndCloses() {
        SubscribeActivity screen = openSubscribe();
        assertEquals("year", ((TextView) screen.findViewById(R.id.act_vip_title)).getText().toString());
        assertEquals(activity.getString(R.string.hz_vip_text),
                ((TextView) screen.findViewById(R.id.act_vip_text)).getText().toString());
        TextView monthly = screen.findViewById(R.id.act_vip_month_btn);
        TextView yearly = screen.findViewById(R.id.act_vip_year_btn);
        assertEquals(View.VISIBLE, monthly.getVisibility());
        assertEquals(View.VISIBLE, yearly.getVisibility());
        assertEquals("Monthly", monthly.getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.act_vip_month_text).getVisibility());
        // no product details: the weekly trial stays hidden
        assertEquals(View.GONE, screen.findViewById(R.id.act_vip_weekly_btn).getVisibility());

        // Nothing is bought, so restoring is expected to show the subscribe_fail_tip toast once
        // the looper has run.
        screen.findViewById(R.id.act_vip_recovery).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(screen.getString(R.string.subscribe_fail_tip), ShadowToast.getTextOfLatestToast());

        // The unpaid monthly flow is cancelled, so the screen must stay open.
        monthly.performClick();
        assertFalse(screen.isFinishing());

        // Closing finishes the screen with RESULT_CANCELED, because no plan was paid.
        screen.findViewById(R.id.act_vip_close_btn).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    /** A plan the test pays for closes the screen with RESULT_OK. */
    @Test
    public void paidPlanFinishesWithOk() {
        SubscribeActivity screen = openSubscribe();
        // Arms one paid flow, so the yearly click succeeds and the screen finishes with RESULT_OK.
        BillingClient.setTestPurchaseResult(true);
        screen.findViewById(R.id.act_vip_year_btn).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
