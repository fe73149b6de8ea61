package com.ixsavex.game.snake.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

public class HomeContainerView extends LinearLayout {
    private Context context;

    public HomeContainerView(Context context) {
        super(context);
        this.context = context;
    }

    public HomeContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Replaces whatever is currently shown. Both sizes are MATCH_PARENT, so the view fills the
     * container, then fades in over 300 ms.
     */
    public void showView(View view) {
        removeAllViews();

        addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        fadeIn(view);
    }

    private void fadeIn(View view) {
        AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setDuration(300);
        view.startAnimation(animation);
    }
}
