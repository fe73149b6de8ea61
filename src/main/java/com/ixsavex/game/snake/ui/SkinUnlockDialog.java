/*
 * Dialog content listing the skins a round unlocked, as a row of 60dp icons. setCallback stores
 * who gets the result, and setOnDismissListener stores the action that closes the dialog. A click
 * on OK or on the close icon first reports the result, then runs the dismiss action.
 */
package com.ixsavex.game.snake.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixsavex.game.snake.helper.dialog.ActionCallback;
import com.ixsavex.game.snake.helper.dialog.BoolCallback;
import com.ixsavex.game.snake.helper.dialog.Dismissable;
import com.ixsavex.game.snake.helper.image.AvatarLoader;
import com.ixsavex.game.snake.module.game.render.DisplayUtils;

import java.util.List;

import snake.io.slither.R;

/**
 * Shows the skins a round unlocked. OK reports true, the close icon false; both close the dialog.
 */
public class SkinUnlockDialog extends LinearLayout implements View.OnClickListener, Dismissable {
    private LinearLayout skinList;
    private View okButton;
    private BoolCallback callback;
    private ActionCallback dismissListener;

    public SkinUnlockDialog(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.game_skin_unlock_view, this);
        skinList = (LinearLayout) findViewById(R.id.skin_unlock_list);
        okButton = findViewById(R.id.skin_unlock_ok_bt);
        okButton.setOnClickListener(this);
        findViewById(R.id.skin_unlock_close_iv).setOnClickListener(this);
    }

    /**
     * One skin image per id, from "/skin/N.png" as the home skin grid shows it.
     */
    public void setData(List<Integer> skinIds) {
        // Cleared first, so a second call replaces the icons rather than adding to them.
        skinList.removeAllViews();
        int size = DisplayUtils.dpToPx(60);
        for (Integer id : skinIds) {
            ImageView icon = new ImageView(getContext());
            // For id 3 the path is "/skin/3.png".
            AvatarLoader.setResourceImage(getContext(), "/skin/" + id + ".png", icon);
            skinList.addView(icon, new LinearLayout.LayoutParams(size, size));
        }
    }

    public void setCallback(BoolCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        if (callback != null) {
            // Only two views have this listener, so any click that is not OK is the close icon and
            // reports false.
            callback.onResult(v == okButton);
        }
        // Runs after the callback, so the result arrives before the dialog closes; with no
        // listener set, a click reports but does not close.
        if (dismissListener != null) {
            dismissListener.onAction();
        }
    }

    @Override
    public void setOnDismissListener(ActionCallback dismissListener) {
        this.dismissListener = dismissListener;
    }
}
