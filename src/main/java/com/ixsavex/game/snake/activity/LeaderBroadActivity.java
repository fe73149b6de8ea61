package com.ixsavex.game.snake.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ixsavex.game.snake.ui.RankView;

/**
 * Leaderboard screen. It shows a RankView, whose back button finishes this activity.
 */
public class LeaderBroadActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new RankView(this));
    }
}
