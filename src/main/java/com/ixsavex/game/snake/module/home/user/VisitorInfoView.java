/*
 * A profile card for a visitor account, inflated from home_visitor_info_view. It shows a fixed
 * note rendered from HTML and sends avatar clicks to HomeActivity's avatar chooser. Both
 * constructors run the same setup, so the card works whether it is built in code or inflated from
 * XML.
 */
package com.ixsavex.game.snake.module.home.user;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavex.game.snake.activity.HomeActivity;
import com.ixsavex.game.snake.module.home.HeadIconView;

import snake.io.slither.R;

public class VisitorInfoView
extends LinearLayout {
    /**
     * Font tags mark the highlighted phrases in red. They only take effect because the text is
     * passed through Html.fromHtml and not set as a plain string.
     */
    String noteHtml = "游客帐号<font color=\"#ff5758\">不安全</font>，请在右侧选择合作帐号登录，QQ／微信首次成功登录送<font color=\"#ff5758\">50颗金币</font>";
    private Context context;
    private HeadIconView headIcon;
    private TextView nickText;
    private LinearLayout qqLogin;
    private LinearLayout wxLogin;
    private TextView noteText;

    public VisitorInfoView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * This constructor is used when the view is inflated from XML.
     */
    public VisitorInfoView(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(this.context).inflate(R.layout.home_visitor_info_view, this);
        headIcon = (HeadIconView)findViewById(R.id.visitor_head_image);
        nickText = (TextView)findViewById(R.id.visitor_nick_tx);
        qqLogin = (LinearLayout)findViewById(R.id.visitor_login_qq);
        wxLogin = (LinearLayout)findViewById(R.id.visitor_login_wx);
        noteText = (TextView)findViewById(R.id.visitor_note);
        // The context is cast to HomeActivity when clicked, so this card must be hosted by that
        // activity.
        headIcon.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {
                ((HomeActivity)context).showAvatarChooser();
            }
        });
        noteText.setText(Html.fromHtml(noteHtml));
    }
}
