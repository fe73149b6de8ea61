/*
 * A settings panel that shows three GamePrefs flags as the selected state of its toggles when
 * built, and writes each flag back when its toggle is clicked. One shared click listener picks the
 * branch by comparing the clicked view with the stored fields, so initViews must assign those
 * fields before it registers the listener. Closing, logging out and a successful guest login all
 * report through the single ActionCallback given to setOnDismissListener. The login paths cast the
 * context to HomeActivity, so the panel must live inside that activity.
 */
package com.ixsavex.game.snake.module.home.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavex.game.snake.activity.HomeActivity;
import com.ixsavex.game.snake.helper.dialog.ActionCallback;
import com.ixsavex.game.snake.helper.dialog.Dismissable;
import com.ixsavex.game.snake.helper.dialog2.LoadingDialogHelper;
import com.ixsavex.game.snake.helper.prefs.GamePrefs;
import com.ixsavex.game.snake.module.game.render.ToastUtils;
import com.ixsavex.game.snake.module.login.LoginListener;
import com.ixsavex.game.snake.module.login.LoginUserStore;
import com.ixsavex.game.snake.module.login.UserInfo;
import com.ixsavex.game.snake.module.net.api.GuestLogin;

import snake.io.slither.R;

public class SettingView
extends LinearLayout
implements Dismissable {

    private Context context;
    private TextView bgVoiceText;
    private TextView gameVoiceText;
    private TextView leftOperateText;
    private TextView rightOperateText;
    private ImageView closeButton;
    /**
     * Stays null until setOnDismissListener is called, so every use checks for null first.
     */
    ActionCallback callback;

    /**
     * Clicks on views other than the five bound in initViews fall to the last two branches: a
     * visitor is logged out through HomeActivity, and anyone else starts a guest login.
     */
    View.OnClickListener clickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            if (v == closeButton) {
                if (callback != null) {
                    callback.onAction();
                }
            } else if (v == bgVoiceText) {
                // The default of true means sound counts as on before anything is stored. The
                // click flips the stored value and mirrors the new value into the toggle, so the
                // pref and the toggle stay in step.
                final boolean bgVoice = GamePrefs.getInstance().getBoolean("game_bg_voc", true);
                GamePrefs.getInstance().putBoolean("game_bg_voc", !bgVoice);
                bgVoiceText.setSelected(!bgVoice);
            } else if (v == gameVoiceText) {
                final boolean gameVoice = GamePrefs.getInstance().getBoolean("game_voc", true);
                GamePrefs.getInstance().putBoolean("game_voc", !gameVoice);
                gameVoiceText.setSelected(!gameVoice);
            } else if (v == leftOperateText) {
                // Left and right are exclusive and share one stored boolean: selecting one side
                // clears the other, and is_operate_left records which side is chosen.
                leftOperateText.setSelected(true);
                rightOperateText.setSelected(false);
                GamePrefs.getInstance().putBoolean("is_operate_left", true);
            } else if (v == rightOperateText) {
                leftOperateText.setSelected(false);
                rightOperateText.setSelected(true);
                GamePrefs.getInstance().putBoolean("is_operate_left", false);
            } else if (LoginUserStore.isVisitor()) {
                ((HomeActivity)getContext()).logout();
                // The panel is closed through the callback only after logout has been started.
                if (callback != null) {
                    callback.onAction();
                }
            } else {
                guestLogin();
            }
        }
    };

    public SettingView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(this.context).inflate(R.layout.home_setting_view, this);
        bgVoiceText = (TextView)findViewById(R.id.setting_bg_voice_tv);
        gameVoiceText = (TextView)findViewById(R.id.setting_game_voice_tv);
        leftOperateText = (TextView)findViewById(R.id.operate_pref_left_tx);
        rightOperateText = (TextView)findViewById(R.id.operate_pref_right_tv);
        closeButton = (ImageView)findViewById(R.id.setting_close_bt);
        bgVoiceText.setOnClickListener(clickListener);
        gameVoiceText.setOnClickListener(clickListener);
        leftOperateText.setOnClickListener(clickListener);
        rightOperateText.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
        // Runs after the listeners are set, so the toggles start from stored values and not from
        // the layout defaults.
        restoreSettings();
    }

    private void restoreSettings() {
        final boolean bgVoice = GamePrefs.getInstance().getBoolean("game_bg_voc", true);
        bgVoiceText.setSelected(bgVoice);
        final boolean gameVoice = GamePrefs.getInstance().getBoolean("game_voc", true);
        gameVoiceText.setSelected(gameVoice);
        // The default of true selects left-hand operation when nothing is stored yet.
        final boolean operateLeft = GamePrefs.getInstance().getBoolean("is_operate_left", true);
        leftOperateText.setSelected(operateLeft);
        rightOperateText.setSelected(!operateLeft);
        if (!LoginUserStore.isVisitor()) {
            LoginUserStore.isQq();
        }
    }

    /**
     * The loading dialog is passed to the callback so that both the success and the failure paths
     * can dismiss it.
     */
    private void guestLogin() {
        LoadingDialogHelper loadingDialog = new LoadingDialogHelper();
        loadingDialog.show(getContext(), null, true);
        GuestLogin.loginAsGuest(new GuestLoginCallback(loadingDialog));
    }

    @Override
    public void setOnDismissListener(ActionCallback callback) {
        this.callback = callback;
    }

    /**
     * Reports the result of the guest login. On success it returns to the home view and closes the
     * panel. On failure it only shows the message, so the panel stays open.
     */
    class GuestLoginCallback implements LoginListener {
        final LoadingDialogHelper loadingDialog;

        GuestLoginCallback(LoadingDialogHelper loading) {
            this.loadingDialog = loading;
        }

        @Override
        public void onLoginSuccess(UserInfo userInfo) {
            this.loadingDialog.dismiss();
            ((HomeActivity)context).showHomeView();
            if (callback != null) {
                callback.onAction();
            }
        }

        @Override
        public void onLoginFailure(String string) {
            this.loadingDialog.dismiss();
            ToastUtils.showToast(string);
        }
    }
}
