/*
 * The user page, inflated from home_user_main_view, which holds both a visitor view and a login
 * info view. refresh always hides the visitor view and shows the login info view filled from
 * stored data. The back button returns to the home view through HomeActivity, so the context must
 * be that activity.
 */
package com.ixsavex.game.snake.module.home.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixsavex.game.snake.activity.HomeActivity;

import snake.io.slither.R;

public class UserMainView
extends LinearLayout {
    private Context context;
    private ImageView backButton;
    private VisitorInfoView visitorInfoView;
    private LoginInfoView loginInfoView;

    public UserMainView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(this.context).inflate(R.layout.home_user_main_view, this);
        backButton = (ImageView)findViewById(R.id.user_main_back_bt);
        visitorInfoView = (VisitorInfoView)findViewById(R.id.user_main_visitor_view);
        loginInfoView = (LoginInfoView)findViewById(R.id.user_main_login_info_view);
        backButton.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {
                ((HomeActivity)context).showHomeView();
            }
        });
        // Called during construction so that the child views show stored user data as soon as the
        // page is built.
        refresh();
    }

    public void refresh() {
        showLoginInfo();
    }

    private void showLoginInfo() {
        // INVISIBLE keeps the visitor view's space in the layout while the login view is shown.
        visitorInfoView.setVisibility(View.INVISIBLE);
        loginInfoView.setVisibility(View.VISIBLE);
        loginInfoView.refresh();
    }
}
