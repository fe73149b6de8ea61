package com.ixsavex.game.snake;

import android.app.Dialog;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixsavex.game.snake.activity.GameActivity;
import com.ixsavex.game.snake.activity.LeaderBroadActivity;
import com.ixsavex.game.snake.helper.prefs.GamePrefs;
import com.ixsavex.game.snake.module.avatar.AvatarResources;
import com.ixsavex.game.snake.module.avatar.SpUtils;
import com.ixsavex.game.snake.module.game.GameInfoView;
import com.ixsavex.game.snake.module.game.RouletteView;
import com.ixsavex.game.snake.module.game.SnakeSurfaceView;
import com.ixsavex.game.snake.module.game.food.Food;
import com.ixsavex.game.snake.module.game.food.FoodMesh;
import com.ixsavex.game.snake.module.game.physics.BodyPart;
import com.ixsavex.game.snake.module.game.physics.CollisionHandler;
import com.ixsavex.game.snake.module.game.physics.Snake;
import com.ixsavex.game.snake.module.game.physics.SnakeFactory;
import com.ixsavex.game.snake.module.game.physics.SnakeManager;
import com.ixsavex.game.snake.module.game.render.DisplayUtils;
import com.ixsavex.game.snake.module.game.render.GeometryUtils;
import com.ixsavex.game.snake.module.login.LoginUserStore;
import com.ixsavex.game.snake.module.net.GameApi;
import com.ixsavex.game.snake.module.net.handler.NetCallbacks;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import snake.io.slither.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A round of the game: started from the home screen's start button, the renderer driven
 * by hand since Robolectric's GL thread never gets a surface.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRoundTest {
    private GameActivity game;
    private SnakeSurfaceView surface;
    private GLSurfaceView.Renderer renderer;

    @Before
    public void startRound() throws Exception {
        HomeTestSupport.resetAppState();
        game = HomeTestSupport.startRound(HomeTestSupport.startHome());
        surface = game.findViewById(R.id.main_snake_surface_view);
        renderer = ReflectionHelpers.getField(surface, "renderer");
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, DisplayUtils.getScreenWidth(), DisplayUtils.getScreenHeight());
        // Bots never wander onto a random heading, so no check rests on the dice.
        ReflectionHelpers.setField(ReflectionHelpers.getField(surface, "collisionHandler"), "random",
                new Random() { @Override public int nextInt(int bound) { return 0; } });
        idle();
    }

    @After
    public void stopTimer() {
        surface.stopTimer();
    }

    @Test
    public void framesMoveSnakeAlongJoystickAndHudFollowsLengthAndKills() {
        assertEquals("length: 30", text(game, R.id.snake_length_tx));
        assertEquals("kill: 0", text(game, R.id.snake_kill_tx));
        assertEquals(25, world().snakes.size());
        // The skin the home screen put in use.
        assertEquals(GamePrefs.getInstance().getInt("skin_id", -1), player().skin.id);
        // A bot whose head lies on the player's body dies, counts as a kill and leaves pieces in
        // the player's way.
        Snake bot = bots(1).get(0);
        placeBot(bot, 45, 0, 0, UP);
        frames(1);
        assertFalse(bot.state.alive);
        assertEquals("kill: 1", text(game, R.id.snake_kill_tx));
        frames(60);
        assertTrue(player().body.segmentCount() > 5);
        assertEquals("length: " + player().getScore(), text(game, R.id.snake_length_tx));

        steer(UP);
        frames(10);
        float x0 = head().centerX, y0 = head().centerY;
        frames(10);
        assertEquals(10 * step(), head().centerY - y0, 1e-4);
        assertEquals(0, head().centerX - x0, 1e-4);
    }

    @Test
    public void speedButtonRunsFastModeWhileHeldForSnakesLongerThanFive() {
        emptyArena();
        View speed = game.findViewById(R.id.main_speedup_bt);
        touch(speed, MotionEvent.ACTION_DOWN);
        assertEquals(1, player().state.mode);
        touch(speed, MotionEvent.ACTION_UP);

        feed(12);
        assertEquals(7, player().body.segmentCount());
        assertEquals("length: 42", text(game, R.id.snake_length_tx));

        touch(speed, MotionEvent.ACTION_DOWN);
        assertEquals(2, player().state.mode);
        float x0 = head().centerX;
        frames(13);
        assertEquals(26 * step(), head().centerX - x0, 1e-4);
        assertEquals(6, player().body.segmentCount());
        // The next step sheds a piece of food at the tail.
        frames(13);
        int pieces = 0;
        for (FoodMesh mesh : food()) {
            pieces += mesh.segments.size();
        }
        assertEquals(1, pieces);

        touch(speed, MotionEvent.ACTION_UP);
        assertEquals(1, player().state.mode);
        x0 = head().centerX;
        frames(1);
        assertEquals(step(), head().centerX - x0, 1e-4);
    }

    @Test
    public void shieldSpendsOneStoredShieldAndAbsorbsOneCollision() {
        List<Snake> bots = bots(2);
        assertEquals("3", text(game, R.id.shield_count));
        game.findViewById(R.id.main_shield_bt).performClick();
        idle();
        assertEquals("2", text(game, R.id.shield_count));
        assertEquals(2, LoginUserStore.getShield());
        assertTrue(player().shielded);
        assertEquals(game.getString(R.string.open_shield_hint), HomeTestSupport.lastToast());

        // The head runs into a bot's body: the shield takes the hit and the bot dies.
        placeBot(bots.get(0), -20, 0, 0, LEFT);
        frames(1);
        assertTrue(player().state.alive);
        assertFalse(player().shielded);
        assertFalse(bots.get(0).state.alive);
        assertEquals("Note: shield is no longer valid.", HomeTestSupport.lastToast());

        LoginUserStore.saveShield(0);
        game.findViewById(R.id.main_shield_bt).performClick();
        idle();
        assertEquals(game.getString(R.string.no_shield_hint), HomeTestSupport.lastToast());
        assertFalse(player().shielded);
        assertEquals(0, LoginUserStore.getShield());

        placeBot(bots.get(1), -20, 0, 0, LEFT);
        frames(1);
        assertFalse(player().state.alive);
        assertTrue(surface.isGameEnded());

        // A consume that is short of any one amount spends none of them.
        LoginUserStore.saveShield(3);
        final List<String> results = new ArrayList<>();
        NetCallbacks.ResultCallback callback = new NetCallbacks.ResultCallback() {
            @Override public void onSuccess() { results.add("ok"); }
            @Override public void onFailure(String message) { results.add(message); }
        };
        GameApi.consumeProperties(1, 0, LoginUserStore.getCoin() + 1, callback);
        GameApi.consumeShieldAndSprite(1, LoginUserStore.getSprite() + 1, callback);
        assertEquals("[金币不足, 体力不足]", results.toString());
        assertEquals(3, LoginUserStore.getShield());
    }

    @Test
    public void deathShowsGameOverPanelWithRoundFiguresAndStoresRecords() {
        placeBot(bots(1).get(0), 45, 0, 0, UP);
        frames(1);
        world().snakes.clear();
        frames(60);
        dieAgainstWall();
        int length = Integer.parseInt(text(game, R.id.snake_length_tx).substring("length: ".length()));
        assertTrue(length > 30);

        Dialog panel = gameOverPanel();
        assertEquals(String.valueOf(length), text(panel, R.id.game_over_view_length));
        assertEquals("1", text(panel, R.id.game_over_view_kill));
        assertEquals(View.VISIBLE, panel.findViewById(R.id.game_over_view_revive_image).getVisibility());
        SpUtils records = SpUtils.getInstance(game);
        assertEquals(1, records.readInt("KILL", 0));
        assertEquals(length, records.readInt("LENGTH", 0));
        assertEquals(1, records.readWeeklyInt("KILL"));
        assertEquals(length, records.readWeeklyInt("LENGTH"));
    }

    @Test
    public void reviveSpends200CoinsAndResumesAtSavedLengthElseOpensCoinStore() {
        emptyArena();
        feed(12);
        dieAgainstWall();
        Dialog panel = gameOverPanel();
        panel.findViewById(R.id.game_over_view_revive_image).performClick();
        idle();
        assertFalse(panel.isShowing());
        assertEquals(800, LoginUserStore.getCoin());
        assertEquals("800", gameInfo().coinTicker.getText());
        frames(1);
        assertFalse(surface.isGameEnded());
        assertTrue(player().state.alive);
        assertEquals(7, player().body.segmentCount());
        assertEquals("length: 42", text(game, R.id.snake_length_tx));
        // The revive brings new bots: cleared, so none dies on the way to the wall and leaves
        // pieces for the snake to eat.
        emptyArena();

        dieAgainstWall();
        panel = gameOverPanel();
        LoginUserStore.saveCoin(150);
        panel.findViewById(R.id.game_over_view_revive_image).performClick();
        idle();
        assertFalse(panel.isShowing());
        Dialog store = ShadowDialog.getLatestDialog();
        assertEquals(game.getString(R.string.coins_not_enough_text), text(store, R.id.game_store_title));
        assertEquals(150, LoginUserStore.getCoin());
        frames(1);
        assertTrue(surface.isGameEnded());
        // Closing the store brings the panel back.
        store.findViewById(R.id.game_over_view_close_iv).performClick();
        idle();
        assertFalse(store.isShowing());
        assertEquals("42", text(ShadowDialog.getLatestDialog(), R.id.game_over_view_length));
    }

    @Test
    public void restartStartsLengthFiveSnakeAndResetsCountdown() {
        placeBot(bots(1).get(0), 45, 0, 0, UP);
        frames(1);
        emptyArena();
        feed(12);
        ReflectionHelpers.setField(surface, "countdown", 42);
        dieAgainstWall();
        Dialog panel = gameOverPanel();
        panel.findViewById(R.id.game_over_view_restart_image).performClick();
        idle();
        assertFalse(panel.isShowing());
        frames(1);
        assertFalse(surface.isGameEnded());
        assertTrue(player().state.alive);
        assertEquals(5, player().body.segmentCount());
        assertEquals("length: 30", text(game, R.id.snake_length_tx));
        assertEquals("kill: 0", text(game, R.id.snake_kill_tx));
        assertEquals(300, (int) ReflectionHelpers.getField(surface, "countdown"));
    }

    @Test
    public void rankingOpensLeaderboardAndBackFinishesGameScreen() {
        bots(0);
        dieAgainstWall();
        Dialog panel = gameOverPanel();
        panel.findViewById(R.id.game_view_ranking).performClick();
        assertEquals(LeaderBroadActivity.class.getName(),
                shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        panel.findViewById(R.id.game_over_view_back_image).performClick();
        idle();
        assertFalse(panel.isShowing());
        assertTrue(game.isFinishing());
    }

    @Test
    public void scoreInTenThousandBandUnlocksThatLevelsSkins() {
        bots(0);
        // Eat every food item in reach, circling on the spot, until the score passes 10000.
        for (int i = 0; i < 2000 && player().getScore() < 10000; i++) {
            for (FoodMesh mesh : food()) {
                for (Food food : mesh.segments) {
                    if (food.isActive()) {
                        food.x = head().centerX;
                        food.y = head().centerY;
                    }
                }
            }
            steer(player().heading.angle + Math.PI / 2);
            frames(1);
        }
        int score = player().getScore();
        assertTrue(score >= 10000 && score < 20000);
        emptyArena();
        dieAgainstWall();

        Dialog unlock = ShadowDialog.getLatestDialog();
        ViewGroup skins = unlock.findViewById(R.id.skin_unlock_list);
        assertEquals(3, skins.getChildCount());
        assertTrue(LoginUserStore.loadSkins().containsAll(Arrays.asList(AvatarResources.level1Skins)));
        assertTrue(LoginUserStore.loadSkins().containsAll(Arrays.asList(AvatarResources.defaultSkins)));
        unlock.findViewById(R.id.skin_unlock_ok_bt).performClick();
        idle();
        assertFalse(unlock.isShowing());
        assertEquals(String.valueOf(score), text(ShadowDialog.getLatestDialog(), R.id.game_over_view_length));
    }

    @Test
    public void timedModeCountsDownFromFiveMinutesAndEndsRoundAtZero() throws Exception {
        bots(0);
        waitFor(() -> text(game, R.id.snake_fps_tx).length() > 0);
        // The first tick shows 05:00; a slow setup may already see the next one.
        assertTrue(text(game, R.id.snake_fps_tx).matches("05:00|04:5\\d"));
        ReflectionHelpers.setField(surface, "countdown", 1);
        waitFor(() -> surface.isGameEnded());
        idle();
        assertEquals("00:00", text(game, R.id.snake_fps_tx));
        Dialog panel = gameOverPanel();
        // Time-up is not a death: no revive.
        assertEquals(View.INVISIBLE, panel.findViewById(R.id.game_over_view_revive_image).getVisibility());
        // The round ends once: the snake stops and never reaches the wall for a second result.
        int dialogs = ShadowDialog.getShownDialogs().size();
        float x0 = head().centerX;
        steer(LEFT);
        frames(1000);
        assertEquals(x0, head().centerX, 0);
        assertFalse(player().state.alive);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void collisionRulesCooldownBotKillsAndHeadOn() {
        List<Snake> bots = bots(4);
        // A bot in its respawn cooldown runs over the player's body unharmed.
        placeBot(bots.get(0), 45, 0, 0, UP);
        bots.get(0).state.cooldown = 60;
        frames(1);
        assertTrue(bots.get(0).state.alive);
        world().snakes.remove(bots.get(0));

        // A bot killed by another bot adds to that bot's kills, not to the player's.
        placeBot(bots.get(1), 0, 200, 0, 0);
        placeBot(bots.get(2), 45, 200, 0, UP);
        frames(1);
        assertFalse(bots.get(2).state.alive);
        assertEquals(1, bots.get(1).state.kills);
        assertEquals("kill: 0", text(game, R.id.snake_kill_tx));
        world().snakes.remove(bots.get(1));
        world().snakes.remove(bots.get(2));

        // Head on: the head that ends nearer the other's neck loses. A bot comes down on the
        // player's head from just above it and dies; one coming down a little further ahead wins.
        placeBot(bots.get(3), 3, 12, UP, DOWN);
        frames(1);
        assertFalse(bots.get(3).state.alive);
        assertTrue(player().state.alive);
        assertEquals("kill: 1", text(game, R.id.snake_kill_tx));
        world().snakes.remove(bots.get(3));
        world().snakes.add(bots.get(0));
        placeBot(bots.get(0), 12, 6, UP, DOWN);
        frames(1);
        assertTrue(bots.get(0).state.alive);
        assertFalse(player().state.alive);
        assertTrue(surface.isGameEnded());
    }

    @Test
    public void botsTurnFromWallAndBodiesAndRespawnAfterDeath() throws Exception {
        List<Snake> bots = bots(3);
        // Near the left wall, heading into it: the bot turns back to angle 0 and lives.
        Snake walled = bots.get(0);
        placeBotAt(walled, CollisionHandler.minX + GeometryUtils.pixelToGl(50), 0, 0, LEFT);
        // Heading down at the player's body from 44 px above it: the bot turns away upwards.
        Snake fleeing = bots.get(1);
        placeBot(fleeing, 30, 44, UP, DOWN);
        frames(1);
        assertEquals(0, walled.heading.targetAngle, 1e-6);
        assertTrue(Math.sin(fleeing.heading.targetAngle) > 0.9);
        frames(30);
        assertTrue(walled.state.alive);
        assertTrue(fleeing.state.alive);

        // A killed bot comes back after its death count, in cooldown, with a new body.
        Snake killed = bots.get(2);
        placeBot(killed, -45, 0, LEFT, UP);
        frames(1);
        assertFalse(killed.state.alive);
        frames(101);
        waitFor(() -> killed.state.paused);
        frames(1);
        assertTrue(killed.state.alive);
        assertTrue(killed.state.cooldown > 50);
    }

    // ---- helpers ----

    private static final double UP = Math.PI / 2, LEFT = Math.PI, DOWN = 3 * Math.PI / 2;

    private void frames(int n) {
        for (int i = 0; i < n; i++) {
            renderer.onDrawFrame(null);
        }
        idle();
    }

    private static void idle() {
        ShadowLooper.idleMainLooper();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private Snake player() {
        return ReflectionHelpers.getField(surface, "player");
    }

    private SnakeManager world() {
        return ReflectionHelpers.getField(surface, "world");
    }

    private GameInfoView gameInfo() {
        return game.findViewById(R.id.main_snake_game_info_view);
    }

    private BodyPart head() {
        return player().body.head();
    }

    /** One frame's move of a normal-speed snake, in GL units. */
    private static float step() {
        return GeometryUtils.pixelToGl(Snake.segmentSpacing);
    }

    /** Keeps the first n of the arena's bots, so no other bot wanders into the checks. */
    private List<Snake> bots(int n) {
        List<Snake> snakes = world().snakes;
        snakes.subList(n, snakes.size()).clear();
        return new ArrayList<>(snakes);
    }

    /** Lays a 7-segment bot with its head dx, dy px from the player's head (see placeBotAt). */
    private void placeBot(Snake bot, float dxPx, float dyPx, double bodyDir, double heading) {
        placeBotAt(bot, head().centerX + GeometryUtils.pixelToGl(dxPx),
                head().centerY + GeometryUtils.pixelToGl(dyPx), bodyDir, heading);
    }

    /** Head at (x, y), the body running from it in direction bodyDir, moving along heading. */
    private static void placeBotAt(Snake bot, float x, float y, double bodyDir, double heading) {
        bot.body.replaceBody(SnakeFactory.buildBody(bot, 0, 0, 7));
        List<BodyPart> parts = bot.body.bodyParts;
        for (int i = 0; i < parts.size(); i++) {
            parts.get(i).centerX = x + (float) (i * step() * Math.cos(bodyDir));
            parts.get(i).centerY = y + (float) (i * step() * Math.sin(bodyDir));
        }
        bot.heading.angle = bot.heading.targetAngle = (float) heading;
        bot.state.cooldown = 0;
    }

    private FoodMesh[] food() {
        return ReflectionHelpers.getField(ReflectionHelpers.getField(surface, "spriteRenderer"), "meshes");
    }

    /** No bots and no scattered food, so only what a test puts in the snake's way is eaten. */
    private void emptyArena() {
        bots(0);
        for (FoodMesh mesh : food()) {
            mesh.segments.clear();
        }
    }

    /** Drops n food pieces on the head and draws a frame: the snake runs over them. */
    private void feed(int n) {
        List<Food> pieces = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            pieces.add(new Food(head().centerX, head().centerY));
        }
        food()[0].segments.addAll(pieces);
        frames(1);
        // Eaten, they leave the arena rather than come back at random spots.
        food()[0].segments.removeAll(pieces);
    }

    private void dieAgainstWall() {
        steer(LEFT);
        for (int i = 0; i < 1000 && !surface.isGameEnded(); i++) {
            frames(1);
        }
        assertTrue(surface.isGameEnded());
        idle();
    }

    /** Closes the rate prompt a failed result request brings and returns the panel. */
    private Dialog gameOverPanel() {
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View cancel = dialog.findViewById(R.id.dialog_exit_cancel_bt);
        if (cancel != null) {
            cancel.performClick();
            idle();
            dialog = ShadowDialog.getLatestDialog();
        }
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.game_over_view_length) != null);
        return dialog;
    }

    private static void touch(View view, int action) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
    }

    /** Drags the joystick knob towards angle (radians, counterclockwise from +x). */
    private void steer(double angle) {
        RouletteView roulette = game.findViewById(R.id.main_roulette_view);
        float x = (float) (roulette.getCenterX() + 50 * Math.cos(angle));
        float y = (float) (DisplayUtils.getScreenHeight() - roulette.getCenterY() - 50 * Math.sin(angle));
        surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0));
    }

    private static String text(Object root, int id) {
        View v = root instanceof Dialog ? ((Dialog) root).findViewById(id) : ((android.app.Activity) root).findViewById(id);
        return ((TextView) v).getText().toString();
    }
}
