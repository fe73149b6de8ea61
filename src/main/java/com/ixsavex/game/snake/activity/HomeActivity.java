package com.ixsavex.game.snake.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import com.ixsavex.game.snake.base.HomeContainerView;
import com.ixsavex.game.snake.helper.clip.PhotoCropper;
import com.ixsavex.game.snake.helper.config.ConfigInfo;
import com.ixsavex.game.snake.helper.config.ConfigManager;
import com.ixsavex.game.snake.helper.config.ConfigRequest;
import com.ixsavex.game.snake.helper.dialog.DialogListener;
import com.ixsavex.game.snake.helper.dialog.DialogManager;
import com.ixsavex.game.snake.helper.prefs.GamePrefs;
import com.ixsavex.game.snake.module.game.render.ToastUtils;
import com.ixsavex.game.snake.module.home.HomeView;
import com.ixsavex.game.snake.module.home.LoadingView;
import com.ixsavex.game.snake.module.home.setting.SettingView;
import com.ixsavex.game.snake.module.home.user.UserMainView;
import com.ixsavex.game.snake.module.login.LoginListener;
import com.ixsavex.game.snake.module.login.LoginUserStore;
import com.ixsavex.game.snake.module.login.UserInfo;
import com.ixsavex.game.snake.module.net.api.GuestLogin;
import com.ixsavex.game.snake.ui.GuideView;

/**
 * Launcher screen. One HomeContainerView shows, in turn, the loading view, the home view, the
 * profile and the guide. On create the guest profile is made when none is stored and the skin
 * config is loaded; the home view is built only after that, since it snapshots the skin list.
 */
public class HomeActivity extends AppCompatActivity {
    private HomeContainerView containerView;
    private HomeView homeView;
    private UserMainView userMainView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        containerView = new HomeContainerView(this);
        setContentView(containerView);
        containerView.showView(new LoadingView(this));

        // No stored uid means no profile yet: the first start makes the guest.
        if (TextUtils.isEmpty(LoginUserStore.getUid())) {
            GuestLogin.loginAsGuest(null);
        }
        ConfigManager.getInstance().fetchConfig(new ConfigRequest.Listener() {
            @Override
            public void onSuccess(String data, ConfigInfo info) {
                showHomeView();
            }

            @Override
            public void onFailure(String err) {
                // The cached config stays in use.
                ToastUtils.showToast(err);
                showHomeView();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skins unlocked in a round show as owned on return.
        if (homeView != null) {
            homeView.refreshSkins();
        }
    }

    /**
     * Shows the home view, built and wired on first use, with the stored nickname.
     */
    public void showHomeView() {
        if (homeView == null) {
            homeView = new HomeView(this);
            setupHomeView();
        } else {
            homeView.refreshSkins();
        }
        homeView.userNameText.setText(LoginUserStore.loadUserInfo().nickname);
        containerView.showView(homeView);
    }

    private void setupHomeView() {
        homeView.startGameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guide comes before the first game; closing it starts the game.
                if (GamePrefs.getInstance().getBoolean("show_guide", true)) {
                    containerView.showView(new GuideView(HomeActivity.this, false));
                } else {
                    startGame();
                }
            }
        });
        homeView.leaderboardIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, LeaderBroadActivity.class));
            }
        });
        homeView.menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager.showViewDialog(HomeActivity.this, new SettingView(HomeActivity.this), 1);
            }
        });
        homeView.userNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userMainView = new UserMainView(HomeActivity.this);
                containerView.showView(userMainView);
            }
        });
    }

    private void startGame() {
        if (homeView.ensureSkinInUse()) {
            GameActivity.start(this);
        }
    }

    /**
     * Camera or gallery; the chosen image goes through PhotoCropper and its crop screen.
     */
    public void showAvatarChooser() {
        DialogManager.showCommonDialog(this, "拍照", "相册", "更换头像", null, new DialogListener() {
            @Override
            public void onSure() {
                PhotoCropper.pickImage(HomeActivity.this, true);
            }

            @Override
            public void onCancel() {
                PhotoCropper.pickImage(HomeActivity.this, false);
            }
        });
    }

    /**
     * Closes the guide. Opened from home it returns home; opened before the first game it marks the
     * guide as seen and starts the game, leaving home behind it.
     */
    public void closeRuleView(boolean fromHome) {
        showHomeView();
        if (!fromHome) {
            GamePrefs.getInstance().putBoolean("show_guide", false);
            startGame();
        }
    }

    /**
     * Logs out, then starts again as a new guest.
     */
    public void logout() {
        GuestLogin.logout(new LoginListener() {
            @Override
            public void onLoginSuccess(UserInfo user) {
                GuestLogin.loginAsGuest(null);
                showHomeView();
            }

            @Override
            public void onLoginFailure(String errorMsg) {
                ToastUtils.showToast(errorMsg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PhotoCropper.onActivityResult(this, true, requestCode, resultCode, data, null);
        // A new avatar shows in the profile at once.
        if (userMainView != null) {
            userMainView.refresh();
        }
    }
}
