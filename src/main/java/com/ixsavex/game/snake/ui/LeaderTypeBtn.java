/*
 * A composite button that inflates leader_board_btn into itself. It exposes the root, type label,
 * board label and icon as public fields for callers to set. It overrides setSelected to set the
 * same selected state on the two labels and the icon, so any selected-state styling on them
 * follows the button.
 */
package com.ixsavex.game.snake.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import snake.io.slither.R;

public class LeaderTypeBtn extends FrameLayout {
    public RelativeLayout root;
    public TextView typeText;
    public TextView boardText;
    public ImageView icon;

    public LeaderTypeBtn(Context context) {
        super(context);
        initViews(context);
    }

    public LeaderTypeBtn(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public LeaderTypeBtn(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Every constructor calls this, so the child views exist before setSelected or any caller
     * reaches the fields.
     */
    public void initViews(Context context){
        View.inflate(context, R.layout.leader_board_btn, this);
        root = (RelativeLayout) findViewById(R.id.rank_type_root);
        typeText = (TextView) findViewById(R.id.rank_type_tv);
        boardText = (TextView) findViewById(R.id.leader_broad_tv);
        icon = (ImageView)findViewById(R.id.rank_type_icon);
    }

    @Override
    public void setSelected(boolean selected) {
        // The button's own state is set first, then the same value is pushed to each of the three
        // children.
        super.setSelected(selected);
        typeText.setSelected(selected);
        icon.setSelected(selected);
        boardText.setSelected(selected);
    }
}
