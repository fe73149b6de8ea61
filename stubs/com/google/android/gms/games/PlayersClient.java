// Stand-in for Google Play Games' players client (the real SDK can't be had here): the current player
// is the signed-in account.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;

public class PlayersClient {
    private final Player player;

    PlayersClient(Player player) {
        this.player = player;
    }

    public Task<Player> getCurrentPlayer() {
        return new Task<>(player, null);
    }
}
