/*
 * Dialog body that inflates a shared layout into itself and hosts one content view centred in the
 * layout's inner container. DialogManager builds one for each view dialog, and addContent's type
 * argument picks the entry animation.
 */
package com.ixsavex.game.snake.helper.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixsavex.game.snake.module.game.render.DisplayUtils;

import snake.io.slither.R;

public class DialogContentView extends LinearLayout{
    private RelativeLayout container;
    private Context context;

    public DialogContentView(Context context) {
        super(context);
        this.context = context;

        initView();
    }

    private void initView() {
        // With this view as root, the inflated layout is attached directly under it.
        LayoutInflater.from(context).inflate(R.layout.dialog_main_view,this);

        container = (RelativeLayout) findViewById(R.id.dialog_main_container);
    }

    public void addContent(View view,int type) {

        // A view that already has a parent would make addView throw; clearing the old parent
        // removes all of its children, not only this view.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeAllViews();
        }

        // Wrap-content sizing plus CENTER_IN_PARENT keeps the content at its own size in the
        // middle of the container.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.addView(view,params);

        // 2: slide in from the bottom, 1: fade and scale in, anything else: no animation
        switch (type) {
            case 2:
                slideInFromBottom(view);
                break;
            case 1:
                fadeScaleIn(view);
                break;
        }
    }

    private void fadeScaleIn(View view) {
        AlphaAnimation aa = new AlphaAnimation(0,1);
        aa.setDuration(100);

        // Scales both axes from 0 to 1 around the view's centre, with both pivots at half its
        // width and height.
        ScaleAnimation sa = new ScaleAnimation(0,1,0,1,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
        sa.setDuration(100);

        AnimationSet set  = new AnimationSet(true);
        set.addAnimation(aa);
        set.addAnimation(sa);

        view.startAnimation(set);
    }

    private void slideInFromBottom(View view) {
        // Only y moves: the view starts one screen height below its place, for example 1920 px
        // lower on a 1920-pixel-tall screen, and reaches it after 200 ms.
        TranslateAnimation ta = new TranslateAnimation(Animation.ABSOLUTE, 0,Animation.ABSOLUTE, 0,Animation.ABSOLUTE, DisplayUtils.getScreenHeight(),Animation.ABSOLUTE, 0);
        ta.setDuration(200);
        view.startAnimation(ta);
    }
}
