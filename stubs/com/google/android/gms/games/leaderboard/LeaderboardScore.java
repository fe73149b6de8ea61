// Stand-in for Google Play Games' LeaderboardScore (the real SDK can't be had here): one player's score.
package com.google.android.gms.games.leaderboard;

import android.net.Uri;

import com.google.android.gms.games.Player;

import java.util.Locale;

public class LeaderboardScore {
    private final Player holder;
    private final long rawScore;

    public LeaderboardScore(Player holder, long rawScore) {
        this.holder = holder;
        this.rawScore = rawScore;
    }

    public long getRawScore() {
        return rawScore;
    }

    /**
     * Stub formats with US comma grouping; Play Games returns the server's formatted text.
     */
    public String getDisplayScore() {
        return String.format(Locale.US, "%,d", rawScore);
    }

    public Player getScoreHolder() {
        return holder;
    }

    public String getScoreHolderDisplayName() {
        return holder.getDisplayName();
    }

    public Uri getScoreHolderIconImageUri() {
        return holder.getIconImageUri();
    }
}
