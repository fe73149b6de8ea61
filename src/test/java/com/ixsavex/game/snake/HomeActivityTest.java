/*
 * Drives the launcher screen under Robolectric and checks both the views it shows and what it
 * stores. Every test starts from resetAppState, builds a HomeActivity with startHome, and then
 * reads back the "game_info" preferences through gamePrefs and the profile through LoginUserStore.
 * Dialogs are reached through dialogWith and tap, which idle the main looper, so posted UI work
 * has run before any assertion. The settings test goes on into a game round with startRound to see
 * that the stored choices reach the game screen and SoundManager.
 */
package com.ixsavex.game.snake;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsavex.game.snake.activity.GameActivity;
import com.ixsavex.game.snake.activity.HomeActivity;
import com.ixsavex.game.snake.base.HomeContainerView;
import com.ixsavex.game.snake.module.avatar.SoundManager;
import com.ixsavex.game.snake.module.login.LoginUserStore;
import com.ixsavex.game.snake.module.login.UserInfo;
import com.ixsavex.game.snake.ui.GuideView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;

import snake.io.slither.R;

import static com.ixsavex.game.snake.HomeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, skin choice, settings and the guide, from the launcher screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Before
    public void setUp() throws Exception {
        // This must run before any activity is built; otherwise the singletons would still point
        // at the previous test's application and preferences.
        resetAppState();
    }

    @Test
    public void firstStartMakesGuestAndShowsNicknameAndSkinGrid() {
        HomeActivity home = startHome();

        UserInfo guest = LoginUserStore.loadUserInfo();
        // A new guest starts with 1000 coins, 3 shields and skins 17, 16 and 10, in that order.
        assertEquals(1000, guest.coin);
        assertEquals(3, guest.shield);
        assertEquals(Arrays.asList(17, 16, 10), guest.skin);
        // The uid only has to be non-empty here; its exact value is what the second start must
        // keep.
        assertFalse(guest.uid.isEmpty());
        assertEquals("Guest", ((TextView) home.findViewById(R.id.hv_user_name)).getText().toString());

        GridView grid = home.findViewById(R.id.skin_list_view);
        // The grid lists 18 skins, owned or not.
        assertEquals(18, grid.getAdapter().getCount());
        // The three default skins show as owned, the first 10000 skin with its price.
        assertEquals(View.VISIBLE, grid.getChildAt(2).findViewById(R.id.skin_own_tx).getVisibility());
        // Position 3 is not owned, so its owned label is hidden and its price is shown in its
        // place.
        assertEquals(View.INVISIBLE, grid.getChildAt(3).findViewById(R.id.skin_own_tx).getVisibility());
        assertEquals("10000", ((TextView) grid.getChildAt(3).findViewById(R.id.skin_price_tx)).getText().toString());

        // A later start keeps the stored profile instead of making a new guest.
        LoginUserStore.saveCoin(500);
        // This builds a second HomeActivity over the same stored preferences, so it must reuse the
        // stored profile rather than write a new guest.
        startHome();
        assertEquals(guest.uid, LoginUserStore.getUid());
        assertEquals(500, LoginUserStore.getCoin());
    }

    @Test
    public void tappedSkinBecomesTheSkinInUse() {
        HomeActivity home = startHome();
        GridView grid = home.findViewById(R.id.skin_list_view);

        // Position 2 is the item the assertions below tie to skin id 10. Idling lets the click's
        // posted work finish before the preferences are read.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        ShadowLooper.idleMainLooper();

        assertEquals(10, gamePrefs().getInt("skin_id", -1));
        assertEquals(View.VISIBLE, grid.getChildAt(2).findViewById(R.id.skin_in_use_image).getVisibility());
        // Only one item carries the in-use mark, so the previous first item loses it.
        assertEquals(View.INVISIBLE, grid.getChildAt(0).findViewById(R.id.skin_in_use_image).getVisibility());
        // Starting the round keeps the chosen skin for the snake.
        startRound(home);
        assertEquals(10, gamePrefs().getInt("skin_id", -1));
    }

    @Test
    public void lockedSkinCannotBeTakenIntoUse() {
        HomeActivity home = startHome();
        GridView grid = home.findViewById(R.id.skin_list_view);
        // This first selects the owned skin at position 1 (id 16). The later tap on the locked
        // skin must leave that id stored.
        grid.performItemClick(grid.getChildAt(1), 1, 1);

        // The mouse skin (cost 10000) is not owned by a new guest.
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        ShadowLooper.idleMainLooper();

        assertEquals(16, gamePrefs().getInt("skin_id", -1));
        assertEquals(View.INVISIBLE, grid.getChildAt(3).findViewById(R.id.skin_in_use_image).getVisibility());
    }

    @Test
    public void settingsAreStoredAndFollowedByGameAndSound() throws Exception {
        HomeActivity home = startHome();
        home.findViewById(R.id.hv_menu_iv).performClick();
        // dialogWith gives null unless the latest dialog is showing and holds this view, so the
        // null check proves the settings dialog opened.
        Dialog settings = dialogWith(R.id.setting_bg_voice_tv);
        assertNotNull(settings);

        // Each tap flips one setting. All three preferences are read with a default of true, so
        // false proves a value was written.
        tap(settings, R.id.setting_bg_voice_tv);
        tap(settings, R.id.setting_game_voice_tv);
        tap(settings, R.id.operate_pref_right_tv);
        assertFalse(gamePrefs().getBoolean("game_bg_voc", true));
        assertFalse(gamePrefs().getBoolean("game_voc", true));
        assertFalse(gamePrefs().getBoolean("is_operate_left", true));
        assertTrue(settings.findViewById(R.id.operate_pref_right_tv).isSelected());
        assertFalse(settings.findViewById(R.id.operate_pref_left_tx).isSelected());
        tap(settings, R.id.setting_close_bt);
        assertFalse(settings.isShowing());

        SoundManager sound = SoundManager.getInstance();
        // The private sound pool is read by reflection so its shadow can report which resources
        // were played.
        ShadowSoundPool pool = shadowOf((SoundPool) getField(sound, "soundPool"));
        // Registers the music resource with a 1000 ms duration so ShadowMediaPlayer accepts it as
        // a data source when the game asks for music.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://snake.io.slither/" + R.raw.bg),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        GameActivity game = startRound(home);

        // Sound effects and music off: no start sound, no music; right hand: joystick right.
        assertFalse(pool.wasResourcePlayed(R.raw.start));
        // A null player means that, with music off, no player was ever created.
        assertNull(getField(sound, "bgmPlayer"));
        RelativeLayout.LayoutParams joystick =
                (RelativeLayout.LayoutParams) game.findViewById(R.id.main_roulette_view).getLayoutParams();
        // With the right-hand setting, the joystick view is aligned to the parent's right edge.
        assertEquals(RelativeLayout.TRUE, joystick.getRule(RelativeLayout.ALIGN_PARENT_RIGHT));

        // Switched back on, both play again.
        home.findViewById(R.id.hv_menu_iv).performClick();
        // Reopening the menu shows a fresh dialog, so it is fetched again before tapping.
        settings = dialogWith(R.id.setting_bg_voice_tv);
        tap(settings, R.id.setting_bg_voice_tv);
        tap(settings, R.id.setting_game_voice_tv);
        assertTrue(settings.findViewById(R.id.setting_bg_voice_tv).isSelected());
        // These are called directly rather than through another round; with both settings back on,
        // each must now play.
        sound.playStart();
        sound.playBgm();
        assertTrue(pool.wasResourcePlayed(R.raw.start));
        MediaPlayer music = (MediaPlayer) getField(sound, "bgmPlayer");
        assertTrue(music.isPlaying());

        // The round's end stops the music and releases its player; the next round gets a new one.
        sound.playEndAndRelease();
        // END is the state of a released player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
        sound.playBgm();
        // A new player is made after the release; the released one is not reused.
        assertTrue(((MediaPlayer) getField(sound, "bgmPlayer")).isPlaying());
    }

    @Test
    public void guideShowsBeforeFirstGameAndClosesToGameOrHome() {
        HomeActivity home = startHome();
        // On the first start the guide is shown in place of starting the game, so no activity is
        // started yet.
        home.findViewById(R.id.hv_start_game).performClick();
        View guideBack = home.findViewById(R.id.rule_view_back);
        assertNotNull("guide not shown before the first game", guideBack);
        assertNull(shadowOf(home).getNextStartedActivity());

        // Closing a guide opened from the start button launches the game and clears the show_guide
        // flag.
        guideBack.performClick();
        Intent game = shadowOf(home).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        assertFalse(gamePrefs().getBoolean("show_guide", true));
        // The home view is back behind the guide.
        assertNotNull(home.findViewById(R.id.hv_start_game));

        // Later games start without the guide.
        home.findViewById(R.id.hv_start_game).performClick();
        // With show_guide now false, no guide view appears and the game starts at once.
        assertNull(home.findViewById(R.id.rule_view_back));
        assertNotNull(shadowOf(home).getNextStartedActivity());

        // A guide opened from home closes back to home.
        HomeContainerView container =
                (HomeContainerView) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
        container.showView(new GuideView(home, true));
        home.findViewById(R.id.rule_view_back).performClick();
        // No activity is started this time, and the home view comes back.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertNotNull(home.findViewById(R.id.hv_start_game));
    }
}
