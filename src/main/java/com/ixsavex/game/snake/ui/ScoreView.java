package com.ixsavex.game.snake.ui;

import android.content.Context;
import android.widget.TextView;

/**
 * Shows one score as a number. type is the kind of score it shows (GameOverView uses 1, the
 * length); a number looks the same for every kind.
 */
public class ScoreView extends TextView {
    public ScoreView(Context context, int type) {
        super(context);
    }

    public void setScore(int score) {
        setText(String.valueOf(score));
    }
}
