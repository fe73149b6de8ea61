/*
 * Shared steps of the screen tests, built on Robolectric and reflection. Call resetAppState first,
 * then startHome, and optionally startRound. lastToast and dialogWith idle the main looper before
 * reading, so UI work posted by earlier clicks is done first. getStatic, getField and setStatic
 * reach private fields only on the exact class named or given.
 */
package com.ixsavex.game.snake;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.LeaderboardsClient;
import com.ixsavex.game.snake.activity.GameActivity;
import com.ixsavex.game.snake.activity.HomeActivity;
import com.ixsavex.game.snake.helper.config.ConfigManager;
import com.ixsavex.game.snake.helper.prefs.GamePrefs;
import com.ixsavex.game.snake.module.avatar.SoundManager;
import com.ixsavex.game.snake.module.avatar.SpUtils;
import com.ixsavex.game.snake.module.game.GameInfoView;
import com.ixsavex.game.snake.module.login.LoginUserStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

import snake.io.slither.R;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the home, profile, store and leaderboard tests. */
final class HomeTestSupport {

    /**
     * Robolectric makes a fresh app per test, but the app's static singletons and the stand-ins'
     * static state live on in the JVM: point them at this test's app and sign out.
     */
    static void resetAppState() throws Exception {
        // Nulling a singleton makes its next use create a fresh instance bound to this test's
        // application.
        setStatic(GamePrefs.class, "instance", null);
        setStatic(SpUtils.class, "instances", null);
        setStatic(ConfigManager.class, "instance", null);
        setStatic(SoundManager.class, "instance", null);
        // Resets the static count of rate attempts to 0.
        setStatic(GameInfoView.class, "rateAttempts", 0);
        // Points the login store at this test's "login_user" preferences file; mode 0 is private
        // mode.
        setStatic(LoginUserStore.class, "prefs",
                RuntimeEnvironment.getApplication().getSharedPreferences("login_user", 0));
        // Clears the signed-in test account and sets the test purchase result to false before any
        // screen starts.
        GoogleSignIn.setTestAccount(null, null);
        BillingClient.setTestPurchaseResult(false);
        ((Map<?, ?>) getStatic(LeaderboardsClient.class, "boards")).clear();
    }

    static HomeActivity startHome() {
        // setup runs the activity through create, start and resume. Idling then runs work those
        // steps posted.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return home;
    }

    /** Taps "start game" (through the guide the first time) and opens the game screen it starts. */
    static GameActivity startRound(HomeActivity home) {
        home.findViewById(R.id.hv_start_game).performClick();
        View guideBack = home.findViewById(R.id.rule_view_back);
        // The guide appears only while show_guide is unset, so later starts skip this click.
        if (guideBack != null) {
            guideBack.performClick();
        }
        // This takes the intent from the queue of started activities, so a second call returns the
        // next one or null.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertNotNull("no game started", intent);
        // The game screen is built from that very intent, so any extras it carries reach
        // GameActivity.
        GameActivity game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return game;
    }

    /** Text of the latest toast: the app's toasts have a custom view with R.id.toast_text. */
    static String lastToast() {
        ShadowLooper.idleMainLooper();
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        View view = toast.getView() == null ? null : toast.getView().findViewById(R.id.toast_text);
        // Falls back to the toast's plain text when it has no custom view, or when that view lacks
        // R.id.toast_text.
        return view == null ? ShadowToast.getTextOfLatestToast() : ((TextView) view).getText().toString();
    }

    /** The latest dialog, if it shows the view with this id. */
    static Dialog dialogWith(int viewId) {
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Gives null when no dialog was shown, when the latest one is closed, or when it lacks the
        // view.
        return dialog != null && dialog.isShowing() && dialog.findViewById(viewId) != null ? dialog : null;
    }

    static void tap(Dialog dialog, int viewId) {
        dialog.findViewById(viewId).performClick();
        ShadowLooper.idleMainLooper();
    }

    static SharedPreferences gamePrefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("game_info", 0);
    }

    static Object getStatic(Class<?> type, String name) throws Exception {
        // getDeclaredField looks only at fields declared on this class, not inherited ones, and
        // throws NoSuchFieldException otherwise.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    static Object getField(Object target, String name) throws Exception {
        // Uses the target's runtime class, so a field declared on a superclass is not found.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // A null target is how reflection sets a static field.
        field.set(null, value);
    }

    private HomeTestSupport() {
    }
}
