/*
 * Checks the leaderboard screen that opens from the home screen's icon, both signed out and signed
 * in. Each test resets app state, starts home and writes stored records through SpUtils, which the
 * board reads for each tab and time span; openBoard then starts the board from the intent home
 * fired. Signed out, only the player's own stored score shows. Signed in, two accounts submit
 * scores, and the board holds two rows that merge submitted and stored values; the all-time kill
 * rows are also cached in Paper.
 */
package com.ixsavex.game.snake;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.ixsavex.game.snake.activity.HomeActivity;
import com.ixsavex.game.snake.activity.LeaderBroadActivity;
import com.ixsavex.game.snake.module.avatar.SpUtils;
import com.ixsavex.game.snake.module.login.LoginUserStore;
import com.ixsavex.game.snake.module.net.entity.ScoreInfo;
import com.ixsavex.game.snake.social.LeaderboardUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import io.paperdb.Paper;
import snake.io.slither.R;

import static com.ixsavex.game.snake.HomeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The leaderboard screen opened from the home screen's icon. */
@RunWith(RobolectricTestRunner.class)
public class LeaderboardTest {

    private HomeActivity home;
    /**
     * The app's record store; values put here before openBoard are what the self-score field and
     * the player's own row show.
     */
    private SpUtils records;

    @Before
    public void setUp() throws Exception {
        resetAppState();
        home = startHome();
        records = SpUtils.getInstance(home);
    }

    @Test
    public void signedOutShowsPlaceholderAndOwnStoredScorePerTab() {
        // Each tab and time span gets its own value (42/420 for length, 3/30 for kills), so every
        // assertion below can tell which combination is showing.
        records.putWeeklyInt("LENGTH", 42);
        records.putInt("LENGTH", 420);
        records.putWeeklyInt("KILL", 3);
        records.putInt("KILL", 30);
        LeaderBroadActivity board = openBoard();

        assertEquals(View.VISIBLE, board.findViewById(R.id.leader_broad_placeholder_area).getVisibility());
        assertEquals(View.GONE, board.findViewById(R.id.rank_view_listview).getVisibility());
        assertEquals("42", selfScore(board));
        // A tab click keeps the chosen time span: the kill tab shows the weekly 3, switching to
        // all-time gives 30, and going back to length keeps all-time and gives 420.
        board.findViewById(R.id.rank_view_kill_rank).performClick();
        assertEquals("3", selfScore(board));
        assertEquals("Kill", ((TextView) board.findViewById(R.id.rank_view_title_kill)).getText().toString());
        board.findViewById(R.id.rank_type_all).performClick();
        assertEquals("30", selfScore(board));
        board.findViewById(R.id.rank_view_length_rank).performClick();
        assertEquals("420", selfScore(board));

        board.findViewById(R.id.rank_view_back).performClick();
        assertTrue(board.isFinishing());
    }

    @Test
    public void signedInShowsPlayGamesBoardMergedWithOwnScore() throws Exception {
        // The other account submits 9 kills and length 300 (kills first, then length). The
        // signed-in account then switches to the player's own, whose uid is saved as the logged-in
        // user before it submits 2 kills and length 100.
        GoogleSignIn.setTestAccount("rival", "Rival");
        new LeaderboardUtil().submitScores(home, 9, 300);
        GoogleSignIn.setTestAccount("me", "Me");
        LoginUserStore.saveGoogleUid("me");
        new LeaderboardUtil().submitScores(home, 2, 100);
        // Stored records: weekly length above the submitted one, no weekly kills, 12 kills all time.
        records.putWeeklyInt("LENGTH", 150);
        records.putInt("KILL", 12);
        LeaderBroadActivity board = openBoard();
        ListAdapter rows = ((android.widget.ListView) board.findViewById(R.id.rank_view_listview)).getAdapter();
        // The board loads asynchronously, so this polls up to 300 times, 10 ms apart (about 3
        // seconds), and runs main-looper tasks each time until the adapter has rows.
        for (int i = 0; i < 300 && rows.getCount() == 0; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }

        assertEquals(View.GONE, board.findViewById(R.id.leader_broad_placeholder_area).getVisibility());
        // Weekly length: own entry keeps the higher stored score, once.
        assertRows(rows, "Rival", 300, "Me", 150);
        board.findViewById(R.id.rank_view_kill_rank).performClick();
        // No weekly kills are stored, so the submitted 2 stands.
        assertRows(rows, "Rival", 9, "Me", 2);
        board.findViewById(R.id.rank_type_all).performClick();
        // For all time, the stored 12 kills beats the submitted 2 and moves the own row above the
        // other account's 9. The adapter fetched before the clicks still reflects each tab's rows.
        assertRows(rows, "Me", 12, "Rival", 9);
        assertEquals(View.GONE, board.findViewById(R.id.loading_view).getVisibility());

        // The all-time kill list is read back from Paper in its merged and sorted form: two
        // entries, with the player's 12 first.
        List<ScoreInfo> cached = Paper.book().read("totalKillArray");
        assertEquals(12, cached.get(0).score);
        assertEquals(2, cached.size());
    }

    private LeaderBroadActivity openBoard() {
        // Under Robolectric the click only records the intent, so the board activity is built from
        // that intent by hand.
        home.findViewById(R.id.hv_leaderborad_iv).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        LeaderBroadActivity board = Robolectric.buildActivity(LeaderBroadActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return board;
    }

    private static String selfScore(LeaderBroadActivity board) {
        return ((TextView) board.findViewById(R.id.self_score)).getText().toString();
    }

    /**
     * Both rows are compared as one string, so a failure shows the whole order and all scores at
     * once.
     */
    private static void assertRows(ListAdapter rows, String firstName, int firstScore, String secondName, int secondScore) {
        assertEquals(2, rows.getCount());
        ScoreInfo first = (ScoreInfo) rows.getItem(0);
        ScoreInfo second = (ScoreInfo) rows.getItem(1);
        assertEquals(firstName + " " + firstScore + ", " + secondName + " " + secondScore,
                first.nickname + " " + first.score + ", " + second.nickname + " " + second.score);
    }
}
