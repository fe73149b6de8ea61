/*
 * The signed-in user's profile editor, covering the avatar, nickname, age and gender. refresh
 * fills every field from LoginUserStore. Each edit is sent to the server through RewardApi, and a
 * callback saves the new value locally only on success. On failure the callback calls refresh,
 * which puts the stored values back over any change the UI showed early. Clicking the avatar hands
 * off to HomeActivity's avatar chooser.
 */
package com.ixsavex.game.snake.module.home.user;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavex.game.snake.activity.HomeActivity;
import com.ixsavex.game.snake.helper.dialog.DialogManager;
import com.ixsavex.game.snake.helper.keyboard.KeyboardUtils;
import com.ixsavex.game.snake.module.game.filter.SensitiveWordChecker;
import com.ixsavex.game.snake.module.game.render.ToastUtils;
import com.ixsavex.game.snake.module.home.HeadIconView;
import com.ixsavex.game.snake.module.login.LoginUserStore;
import com.ixsavex.game.snake.module.login.UserInfo;
import com.ixsavex.game.snake.module.net.api.RewardApi;
import com.ixsavex.game.snake.module.net.handler.MessageResultHandler;

import snake.io.slither.R;

public class LoginInfoView
extends LinearLayout {
    private Context context;
    private HeadIconView headIcon;
    private TextView nickText;
    private TextView modifyNickButton;
    private EditText nameEdit;
    private EditText ageEdit;
    private ImageView maleIcon;
    private ImageView femaleIcon;
    private TextView typeText;
    private View.OnClickListener clickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            if (v == headIcon) {
                ((HomeActivity)context).showAvatarChooser();
            } else if (v == maleIcon) {
                // The choice icons change at once. The server request goes out only when the
                // stored gender differs, with 1 sent for male and 2 for female.
                maleIcon.setImageResource(R.drawable.choose_icon);
                femaleIcon.setImageResource(R.drawable.unchoose_icon);
                UserInfo user = LoginUserStore.loadUserInfo();
                if (!user.isMale()) {
                    updateGender(1);
                }
            } else if (v == femaleIcon) {
                maleIcon.setImageResource(R.drawable.unchoose_icon);
                femaleIcon.setImageResource(R.drawable.choose_icon);
                UserInfo user = LoginUserStore.loadUserInfo();
                if (!user.isFemale()) {
                    updateGender(2);
                }
            } else if (v == modifyNickButton) {
                // Days left until the nickname may be changed again (30-day limit)
                long t = 30;
                // Elapsed whole days come from seconds divided by 86400, with integer division
                // rounding toward zero. Example: an update 10 days ago gives 30 - 10 = 20, so a
                // dialog shows 20 days left. After 30 or more days t is 0 or below and editing is
                // allowed. An update time more than a day in the future gives 31 or above, which
                // also allows editing.
                t -= (System.currentTimeMillis() / 1000 - LoginUserStore.loadUserInfo().nickname_update_time) / 86400;
                if (t <= 0 || t >= 31) {
                    nameEdit.setFocusable(true);
                    nameEdit.requestFocus();
                    KeyboardUtils.showSoftKeyboard(nameEdit, context);
                } else {
                    DialogManager.showCommonDialog(context, null, null, "还需" + t + "天才能修改", "好的", null);
                }
            }
        }
    };

    public LoginInfoView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * This constructor is used when the view is inflated from XML, as in UserMainView's layout.
     */
    public LoginInfoView(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(this.context).inflate(R.layout.home_login_info_view, this);
        headIcon = (HeadIconView)findViewById(R.id.login_head_icon_view);
        nickText = (TextView)findViewById(R.id.login_nick_tx);
        nameEdit = (EditText)findViewById(R.id.login_user_name_edit_tx);
        ageEdit = (EditText)findViewById(R.id.login_user_age_edit_tx);
        modifyNickButton = (TextView)findViewById(R.id.login_modify_nick_bt);
        maleIcon = (ImageView)findViewById(R.id.login_user_male_bt_image);
        femaleIcon = (ImageView)findViewById(R.id.login_user_female_bt_image);
        typeText = (TextView)findViewById(R.id.login_type_tx);
        headIcon.setOnClickListener(clickListener);
        modifyNickButton.setOnClickListener(clickListener);
        maleIcon.setOnClickListener(clickListener);
        femaleIcon.setOnClickListener(clickListener);
        setupEditors();
    }

    private void setupEditors() {
        nameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener(){

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (EditorInfo.IME_ACTION_DONE == actionId) {
                    String nickname = nameEdit.getText().toString().trim();
                    // Returning true consumes the Done action, so the bad input stays in place for
                    // correction. Returning false after a submit lets the default Done handling
                    // run.
                    if (TextUtils.isEmpty(nickname)) {
                        ToastUtils.showToast("昵称不能为空");
                        return true;
                    }
                    // A false result from check means the name is rejected.
                    if (!SensitiveWordChecker.getInstance().check(nickname)) {
                        ToastUtils.showToast("昵称包含敏感词");
                        return true;
                    }
                    submitNickname();
                }
                return false;
            }
        });
        ageEdit.setOnEditorActionListener(new TextView.OnEditorActionListener(){

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (EditorInfo.IME_ACTION_DONE == actionId) {
                    submitAge();
                }
                return false;
            }
        });
    }

    private void submitNickname() {
        String nickname = nameEdit.getText().toString().trim();
        RewardApi.updateNickname(nickname, new NicknameCallback(nickname));
    }

    private void submitAge() {
        try {
            // Java evaluates the arguments left to right, so Integer.valueOf throws before
            // updateAge is called when the text is empty, not a number or out of int range. No
            // request is sent in that case, and the catch shows the toast.
            RewardApi.updateAge(ageEdit.getText().toString(), new AgeCallback(Integer.valueOf(ageEdit.getText().toString())));
        }
        catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast("请输入正确的年龄");
        }
    }

    private void updateGender(int gender) {
        RewardApi.updateGender(gender, new GenderCallback(gender));
    }

    /**
     * Also serves as the rollback after a failed update. Both cursors are moved to the end of
     * their text. If the stored gender is neither male nor female, both icons are left unchosen.
     */
    public void refresh() {
        UserInfo userData = LoginUserStore.loadUserInfo();
        headIcon.setIconUrl(userData.avatar);
        nickText.setText(userData.nickname);
        nameEdit.setText(userData.nickname);
        ageEdit.setText("" + userData.age);
        ageEdit.setSelection(ageEdit.getText().toString().length());
        nameEdit.setSelection(nameEdit.getText().toString().length());
        typeText.setText("点击头像可以更换");
        if (userData.isMale()) {
            maleIcon.setImageResource(R.drawable.choose_icon);
            femaleIcon.setImageResource(R.drawable.unchoose_icon);
        } else if (userData.isFemale()) {
            maleIcon.setImageResource(R.drawable.unchoose_icon);
            femaleIcon.setImageResource(R.drawable.choose_icon);
        } else {
            maleIcon.setImageResource(R.drawable.unchoose_icon);
            femaleIcon.setImageResource(R.drawable.unchoose_icon);
        }
    }

    /**
     * The gender is saved locally only after the server accepts it. Until then, LoginUserStore
     * still holds the old value.
     */
    class GenderCallback
    implements MessageResultHandler.ResultListener {
        final int gender;

        GenderCallback(int gender) {
            this.gender = gender;
        }

        @Override
        public void onSuccess() {
            LoginUserStore.saveGender(this.gender);
        }

        @Override
        public void onFailure(String string) {
            ToastUtils.showToast(string);
            refresh();
        }
    }

    class AgeCallback
    implements MessageResultHandler.ResultListener {
        final int age;

        AgeCallback(int age) {
            this.age = age;
        }

        @Override
        public void onSuccess() {
            ToastUtils.showToast("更新成功");
            LoginUserStore.saveAge(this.age);
        }

        @Override
        public void onFailure(String string) {
            ToastUtils.showToast(string);
            refresh();
        }
    }

    class NicknameCallback
    implements MessageResultHandler.ResultListener {
        final String nickname;

        NicknameCallback(String nickname) {
            this.nickname = nickname;
        }

        @Override
        public void onSuccess() {
            ToastUtils.showToast("更新成功");
            LoginUserStore.saveNickname(this.nickname);
            // Fetches the user info again with no listener, so nothing here waits for the reply.
            RewardApi.getUserInfo(null);
        }

        @Override
        public void onFailure(String string) {
            ToastUtils.showToast(string);
            refresh();
        }
    }

}
