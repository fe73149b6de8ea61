package com.ixsavex.game.snake.ui;

import android.content.Context;
import android.widget.TextView;

/**
 * Shows one score as a number. type is the kind of score it shows (GameOverView uses 1, the
 * length).
 */
public class ScoreView extends TextView {
    public final int type;

    public ScoreView(Context context, int type) {
        super(context);
        this.type = type;
    }

    public void setScore(int score) {
        setText(String.valueOf(score));
    }
}
