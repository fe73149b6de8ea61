/*
 * Wraps the Play Games leaderboards client for the signed-in Google account. submitScores posts a
 * kill count and a length to two leaderboards, and loadTopScores fetches up to 25 top entries and
 * passes them to a LeaderboardCallback. Both methods return doing nothing when no account is
 * signed in. toScoreList turns a score buffer into ScoreInfo records; it has to run inside
 * onScoresLoaded, because the buffer is released as soon as that callback returns.
 */
package com.ixsavex.game.snake.social;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.ixsavex.game.snake.module.net.entity.ScoreInfo;

import java.util.ArrayList;
import java.util.List;

import snake.io.slither.R;

public class LeaderboardUtil
{

    public void submitScores(Context context, int kills, int length)
    {
        // With no signed-in account the method returns silently and nothing is submitted.
        if (GoogleSignIn.getLastSignedInAccount(context) == null) {
            return;
        }

        // submitScore returns nothing to wait on, so neither submission is checked; the log line
        // runs as soon as both calls have been issued.
        Games.getLeaderboardsClient(context, GoogleSignIn.getLastSignedInAccount(context)).submitScore(context.getString(R.string.leaderboard_leaderboard_kill), kills);

        Games.getLeaderboardsClient(context, GoogleSignIn.getLastSignedInAccount(context)).submitScore(context.getString(R.string.leaderboard_leaderboard_length), length);

        Log.d("Snake", "LeaderBoard  upload   kill: " + kills + ", length: " + length);
    }

    /**
     * timeSpan is passed straight to the client, and the query asks for at most 25 scores.
     */
    public void loadTopScores(final String leaderBoardId, int timeSpan, final Context context, final LeaderboardCallback callback)
    {

        // Without an account the callback is never called, so the caller gets neither a success
        // nor a failure result.
        if (GoogleSignIn.getLastSignedInAccount(context) == null) {
            return;
        }
        Task<AnnotatedData<LeaderboardsClient.LeaderboardScores>> task = Games.getLeaderboardsClient(context, GoogleSignIn.getLastSignedInAccount(context)).loadTopScores(leaderBoardId, timeSpan, 0, 25);
        task.addOnSuccessListener(new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>()
        {
            public void handleScores(AnnotatedData<LeaderboardsClient.LeaderboardScores> data) {
                LeaderboardScoreBuffer scores = data.get().getScores();
                Log.d("Snake", "leaderBoardLength, scores.getCount() = " + scores.getCount());
                // The callback sees the buffer before it is released below, so it must copy what
                // it needs, for example with toScoreList, before it returns.
                callback.onScoresLoaded(leaderBoardId, scores);
                // This loop only logs each entry.
                for (int j = 0; j < scores.getCount(); j++)
                {
                    LeaderboardScore score = scores.get(j);
                    String displayScore = score.getDisplayScore();
                    String scoreHolderDisplayName  = score.getScoreHolderDisplayName();
                    Uri scoreHolderUri = score.getScoreHolderIconImageUri();

                    Log.d("Snake", "leaderBoardLength, i = " + j + ",  displayScore = " + displayScore + ",  rawScore = " + score.getRawScore() + ",  name = " + scoreHolderDisplayName+ ",  url = " + scoreHolderUri);
                }
                scores.release();
            }



            @Override
            public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> data)
            {
                handleScores(data);
            }
        });

        task.addOnFailureListener(new OnFailureListener()
        {
            @Override
            public void onFailure(Exception e)
            {
                // Failures report the same leaderboard id as successes, so one callback can tell
                // several boards apart.
                callback.onScoresFailed(leaderBoardId, e);
                Log.e("Snake", "get leaderBoardLength  fail" + e.getMessage());
            }
        });
    }

    public static List<ScoreInfo> toScoreList(LeaderboardScoreBuffer scores) {
        List<ScoreInfo> scoreInfoList = new ArrayList<>();

        // A null buffer gives an empty list rather than null.
        if (scores == null) {
            return scoreInfoList;
        }

        for (int i = 0; i < scores.getCount(); i++) {
            LeaderboardScore leaderboardScore = scores.get(i);
            ScoreInfo scoreInfo = new ScoreInfo();
            // Without a score holder, id keeps its ScoreInfo default.
            if (leaderboardScore.getScoreHolder() != null) {
                scoreInfo.id = leaderboardScore.getScoreHolder().getPlayerId();
            }
            scoreInfo.nickname = leaderboardScore.getScoreHolderDisplayName();
            // players without a profile image have no icon uri
            Uri iconUri = leaderboardScore.getScoreHolderIconImageUri();
            if (iconUri != null) {
                scoreInfo.avatar = iconUri.toString();
            }

            try {
                // Grouping commas are removed first, so "12,345" becomes 12345. Text that is still
                // not a plain integer throws NumberFormatException, which is caught below, and
                // score keeps its default.
                scoreInfo.score = Integer.parseInt(leaderboardScore.getDisplayScore().replace(",",""));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            scoreInfoList.add(scoreInfo);
        }

        return scoreInfoList;
    }

    /**
     * onScoresLoaded receives a buffer that loadTopScores releases as soon as the method returns.
     */
    public interface LeaderboardCallback
    {
        void onScoresLoaded(String leaderBoardId, LeaderboardScoreBuffer scores);

        void onScoresFailed(String leaderBoardId, Exception e);
    }
}
