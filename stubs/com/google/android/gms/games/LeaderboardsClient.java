// Stand-in for Google Play Games' leaderboards client (the real SDK can't be had here). Scores live in
// memory for the process: each board keeps every player's best score, and loadTopScores answers
// highest first. The store never outlives a week, so every time span answers from the same scores.
package com.google.android.gms.games;

import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LeaderboardsClient {
    private static final Map<String, Map<String, LeaderboardScore>> boards = new HashMap<>();

    private final Player player;

    LeaderboardsClient(Player player) {
        this.player = player;
    }

    public void submitScore(String leaderboardId, long score) {
        Map<String, LeaderboardScore> board = boards.get(leaderboardId);
        if (board == null) {
            board = new HashMap<>();
            boards.put(leaderboardId, board);
        }
        LeaderboardScore best = board.get(player.getPlayerId());
        if (best == null || score > best.getRawScore()) {
            board.put(player.getPlayerId(), new LeaderboardScore(player, score));
        }
    }

    public Task<AnnotatedData<LeaderboardScores>> loadTopScores(String leaderboardId, int timeSpan, int collection, int maxResults) {
        List<LeaderboardScore> top = new ArrayList<>();
        if (boards.containsKey(leaderboardId)) {
            top.addAll(boards.get(leaderboardId).values());
        }
        Collections.sort(top, new Comparator<LeaderboardScore>() {
            @Override
            public int compare(LeaderboardScore a, LeaderboardScore b) {
                return Long.compare(b.getRawScore(), a.getRawScore());
            }
        });
        if (top.size() > maxResults) {
            top = top.subList(0, maxResults);
        }
        return new Task<>(new AnnotatedData<>(new LeaderboardScores(new LeaderboardScoreBuffer(top))), null);
    }

    public static class LeaderboardScores {
        private final LeaderboardScoreBuffer scores;

        LeaderboardScores(LeaderboardScoreBuffer scores) {
            this.scores = scores;
        }

        public LeaderboardScoreBuffer getScores() {
            return scores;
        }
    }
}
