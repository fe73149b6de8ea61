/*
 * Tests the game screen's rate prompt, coin store, sign-in reward and double-back exit, with each
 * test starting a fresh round from home. Results are forced through GameInfoView's setLength and
 * showResult, and dialogs are found and tapped with helpers. The billing and sign-in outcomes are
 * set before each store tap or login, so the app's result handlers run with known answers. Coin,
 * shield and uid checks read LoginUserStore and compare it with the counters the game shows.
 */
package com.ixsavex.game.snake;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.ixsavex.game.snake.activity.GameActivity;
import com.ixsavex.game.snake.module.avatar.SpUtils;
import com.ixsavex.game.snake.module.game.GameInfoView;
import com.ixsavex.game.snake.module.login.LoginUserStore;
import com.robinhood.ticker.TickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import snake.io.slither.R;

import static com.ixsavex.game.snake.HomeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** On the game screen, reached from home: rate prompt, store, sign-in, back. */
@RunWith(RobolectricTestRunner.class)
public class StoreAndSignInTest {

    /**
     * The round under test, started fresh from home before each test.
     */
    private GameActivity game;

    @Before
    public void setUp() throws Exception {
        resetAppState();
        game = startRound(startHome());
    }

    @Test
    public void ratePromptOnFailedOrThirdResultAndRatingOpensStorePage() {
        GameInfoView info = game.findViewById(R.id.main_snake_game_info_view);

        // A length under 10000 unlocks nothing: the result request fails and the rate dialog shows.
        showResult(info, 5);
        // Cancelling the rate dialog leads to the game over panel.
        tap(dialogWith(R.id.dialog_exit_rate_bt), R.id.dialog_exit_cancel_bt);
        assertNotNull(dialogWith(R.id.game_over_view_length));

        // Results that unlock skins succeed; only the third of them brings the rate dialog.
        for (int length : new int[] {10000, 20000, 30000}) {
            // No rate dialog may be showing before each unlock, so neither of the first two
            // unlocks brings a prompt.
            assertNull(dialogWith(R.id.dialog_exit_rate_bt));
            showResult(info, length);
            // Each unlock result shows a skin unlock dialog, which must be confirmed before the
            // next result.
            tap(dialogWith(R.id.skin_unlock_ok_bt), R.id.skin_unlock_ok_bt);
        }
        Dialog rate = dialogWith(R.id.dialog_exit_rate_bt);
        assertNotNull(rate);
        tap(rate, R.id.dialog_exit_rate_bt);
        // Tapping rate stores the rated flag and then opens the store page for the app's package.
        assertTrue(SpUtils.getInstance(game).isRatedOnStore());
        Intent store = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=snake.io.slither", store.getDataString());
        assertNotNull(dialogWith(R.id.game_over_view_length));

        // Once rated, a failed result goes straight to the game over panel.
        showResult(info, 5);
        assertNotNull(dialogWith(R.id.game_over_view_length));
    }

    @Test
    public void coinStoreAddsCoinsOnlyForPaidPurchases() {
        game.showNotEnoughCoinsDialog();
        Dialog store = dialogWith(R.id.buy_coin_3);
        // Idles 5 seconds of looper time before the video button is checked, so any delayed
        // readiness update has run by then.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // No video ad is ever ready: the button goes off and a tap does nothing.
        assertFalse(store.findViewById(R.id.buy_coin_1).isEnabled());
        tap(store, R.id.buy_coin_1);
        assertTrue(store.isShowing());
        // Unpaid (billing stand-in's answer): nothing added.
        tap(store, R.id.buy_coin_3);
        assertFalse(store.isShowing());
        // Coins stay at 1000, the amount after reset.
        assertEquals(1000, LoginUserStore.getCoin());

        // The next purchase now reports paid: buy_coin_3 adds 5000 coins (1000 to 6000) and the
        // animated coin counter shows the new total. The result is set again before the next
        // purchase.
        BillingClient.setTestPurchaseResult(true);
        game.showNotEnoughCoinsDialog();
        tap(dialogWith(R.id.buy_coin_3), R.id.buy_coin_3);
        assertEquals(6000, LoginUserStore.getCoin());
        assertEquals("Purchase successful!", lastToast());
        assertEquals("6000", ((TickerView) game.findViewById(R.id.giv_coin)).getText());

        BillingClient.setTestPurchaseResult(true);
        game.showNotEnoughCoinsDialog();
        tap(dialogWith(R.id.buy_coin_4), R.id.buy_coin_4);
        // buy_coin_4 adds 8000 coins (6000 to 14000) and brings the shield count to 13, which the
        // shield counter view also shows.
        assertEquals(14000, LoginUserStore.getCoin());
        assertEquals(13, LoginUserStore.getShield());
        assertEquals("13", ((TextView) game.findViewById(R.id.shield_count)).getText().toString());
    }

    @Test
    public void signInResultRewardsOnceAndStoresThePlayer() {
        // A stored all-time length of 250, which the later sign-in submits to the length board.
        SpUtils.getInstance(game).putInt("LENGTH", 250);
        game.showNotEnoughCoinsDialog();
        Dialog store = dialogWith(R.id.buy_coin_2);
        // The coin_2 entry, the login offer, is visible while no Google uid is stored.
        assertEquals(View.VISIBLE, store.findViewById(R.id.coin_2_view).getVisibility());
        tap(store, R.id.buy_coin_2);
        ShadowActivity.IntentForResult signIn = shadowOf(game).getNextStartedActivityForResult();
        // 17 is the request code that the sign-in result comes back with.
        assertEquals(17, signIn.requestCode);

        // No account signed in: the failure toast, nothing stored.
        shadowOf(game).receiveResult(signIn.intent, Activity.RESULT_CANCELED, new Intent());
        ShadowLooper.idleMainLooper();
        assertEquals("Login fail!", ShadowToast.getTextOfLatestToast());
        // An empty uid means no player was stored.
        assertEquals("", LoginUserStore.getGoogleUid());

        GoogleSignIn.setTestAccount("player-1", "Tester");
        game.startLogin();
        signIn = shadowOf(game).getNextStartedActivityForResult();
        shadowOf(game).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent());
        // The first successful sign-in adds 1000 coins (1000 to 2000), takes the account's display
        // name as the nickname and stores its id.
        assertEquals(2000, LoginUserStore.getCoin());
        assertEquals("You got 1000 coins!", lastToast());
        assertEquals("Tester", LoginUserStore.loadUserInfo().nickname);
        assertEquals("player-1", LoginUserStore.getGoogleUid());
        // The stored record went to the Play Games board.
        final long[] submitted = {-1};
        // The success listener has already run when the assertion below checks it, so this lookup
        // completes before the assertion.
        Games.getLeaderboardsClient(game, GoogleSignIn.getLastSignedInAccount(game))
                .loadTopScores("leaderboard_length", LeaderboardVariant.TIME_SPAN_ALL_TIME, 0, 25)
                .addOnSuccessListener(data -> submitted[0] = data.get().getScores().get(0).getRawScore());
        assertEquals(250, submitted[0]);

        // A second sign-in gives nothing more; the store no longer offers the login.
        game.startLogin();
        signIn = shadowOf(game).getNextStartedActivityForResult();
        shadowOf(game).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent());
        // Still 2000: the reward is not given again for the same stored sign-in.
        assertEquals(2000, LoginUserStore.getCoin());
        game.showNotEnoughCoinsDialog();
        assertEquals(View.GONE, dialogWith(R.id.buy_coin_2).findViewById(R.id.coin_2_view).getVisibility());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeavesTheRound() throws Exception {
        game.onBackPressed();
        // The first press only shows the warning toast.
        assertEquals("Press again to exit the game", lastToast());
        assertFalse(game.isFinishing());
        // The app times the presses with the wall clock.
        Thread.sleep(2100);
        // More than two seconds after the first press, this press counts as a new first press;
        // only the one right after it leaves the round.
        game.onBackPressed();
        assertFalse(game.isFinishing());
        game.onBackPressed();
        assertTrue(game.isFinishing());
        // Once the left screen is gone its countdown stands still: it cannot end a later round.
        View surface = game.findViewById(R.id.main_snake_surface_view);
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        // Runs pause, stop and destroy through instrumentation, so the screen's teardown runs
        // before the surface is inspected.
        system.callActivityOnPause(game);
        system.callActivityOnStop(game);
        system.callActivityOnDestroy(game);
        Thread.sleep(100);
        // Reads the surface's countdown field by reflection after a short wait, then checks that
        // it is unchanged 1.5 seconds later.
        Object left = getField(surface, "countdown");
        Thread.sleep(1500);
        assertEquals(left, getField(surface, "countdown"));
    }

    /**
     * Sets the length and then calls showResult with 1 and true. The looper is idled so the
     * dialogs it opens are showing when the caller looks for them.
     */
    private static void showResult(GameInfoView info, int length) {
        info.setLength(length);
        info.showResult(1, true);
        ShadowLooper.idleMainLooper();
    }
}
