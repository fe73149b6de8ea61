// Stand-in for Google Play Games (the real SDK can't be had here): clients for the signed-in account,
// working on an in-memory leaderboard store.
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class Games {

    public static LeaderboardsClient getLeaderboardsClient(Context context, GoogleSignInAccount account) {
        return new LeaderboardsClient(new Player(account.getId(), account.getDisplayName()));
    }

    public static PlayersClient getPlayersClient(Context context, GoogleSignInAccount account) {
        return new PlayersClient(new Player(account.getId(), account.getDisplayName()));
    }
}
