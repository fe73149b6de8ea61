/*
 * A loading panel inflated from view_loading. It has a normal part, with a description and a
 * numeric progress bar, and an error part with a confirm button. Pressing confirm finishes the
 * hosting Activity.
 */
package com.ixsavex.game.snake.module.home;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;

import snake.io.slither.R;

public class LoadingView extends FrameLayout
        implements View.OnClickListener{

    private View normalContainer;
    private TextView descriptionText;
    private NumberProgressBar progressBar;
    private View errorContainer;

    private boolean loading = false;
    /**
     * Bound to the main looper, so work posted to it runs on the UI thread whichever thread posts
     * it.
     */
    private Handler mainHandler;

    public LoadingView(Context context) {
        super(context);
        mainHandler = new Handler(Looper.getMainLooper());
        initViews(context);
    }

    public LoadingView(Context context, AttributeSet attr) {
        super(context, attr);
        mainHandler = new Handler(Looper.getMainLooper());
        initViews(context);
    }

    private void initViews(Context context) {

        LayoutInflater.from(context).inflate(R.layout.view_loading, this);

        normalContainer = findViewById(R.id.loading_normal_container);
        descriptionText = (TextView) findViewById(R.id.loading_description);
        progressBar = (NumberProgressBar) findViewById(R.id.loading_progress);

        errorContainer = findViewById(R.id.loading_error_container);
        // Only the confirm button gets this view as its click listener.
        findViewById(R.id.loading_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // The cast requires the view's context to be an Activity; any other context makes this
        // click throw ClassCastException.
        case R.id.loading_confirm:
            ((Activity)getContext()).finish();
            break;
        }
    }
}
