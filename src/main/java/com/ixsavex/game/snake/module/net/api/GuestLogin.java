/*
 * Creates a guest account entirely on the device, and logs out through the server. loginAsGuest
 * fills a UserInfo with fixed starting values, a time-based uid and a random avatar, saves it in
 * LoginUserStore, and hands the stored skin ids to SkinManager. It then calls onLoginSuccess if a
 * listener is given. logout sends an empty parameter map to the logout route and leaves the reply
 * to LoginResponseHandler.
 */
package com.ixsavex.game.snake.module.net.api;

import com.ixsavex.game.snake.module.avatar.AvatarResources;
import com.ixsavex.game.snake.module.home.skin.SkinManager;
import com.ixsavex.game.snake.module.login.LoginListener;
import com.ixsavex.game.snake.module.login.LoginResponseHandler;
import com.ixsavex.game.snake.module.login.LoginUserStore;
import com.ixsavex.game.snake.module.login.UserInfo;
import com.ixsavex.game.snake.module.net.ApiUrls;
import com.ixsavex.game.snake.module.net.HttpRequestSender;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

/**
 * 游客登陆实现类
 */

public class GuestLogin {
    /**
     * 游客登录
     */
    public static void loginAsGuest(LoginListener loginListener) {
        UserInfo userInfo = new UserInfo();
        userInfo.register_platform = 2;
        userInfo.register_time = System.currentTimeMillis();
        userInfo.coin = 1000;
        userInfo.sprite = 0;
        userInfo.shield = 3;
        userInfo.avatar = randomAvatarName();
        userInfo.nickname = "Guest";
        userInfo.login_type = 1;
        userInfo.sid = "";
        userInfo.uid = generateUid();

        userInfo.skin = Arrays.asList(AvatarResources.defaultSkins);

        LoginUserStore.saveUserInfo(userInfo);
        if (LoginUserStore.isVisitor())
            LoginUserStore.saveVisitorNick(userInfo.nickname);
        SkinManager.getInstance().setSkinIds(
                (ArrayList<Integer>) LoginUserStore.loadUserInfo().skin);
        if (loginListener != null)
            loginListener.onLoginSuccess(userInfo);
    }

    /**
     * 注销
     */
    public static void logout(LoginListener resultListener) {
        HashMap<String, String> params = new HashMap<String, String>();
        HttpRequestSender.sendRequest(ApiUrls.logoutUrl, params, new LoginResponseHandler(
                resultListener));
    }

    /**
     * 获取单机登录的uid，时间依赖
     */
    public static String generateUid() {
        // The result is 14 digits of local time to the second plus three random digits, 17
        // characters in all, so guests created in the same second share the first 14.
        String date = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String random = "";
        Random rd = new Random();
        for (int i = 0; i < 3; i++) {
            // Appending to a string keeps a leading zero, so the suffix is always three
            // characters; for example 0, 4 and 2 give 042.
            random += rd.nextInt(10);
        }
        return date + random;
    }

    // 获得预资源中一个随机命名的头像
    public static String randomAvatarName() {
        // nextInt(17) returns 0 to 16, so names run from avatar_0.png to avatar_16.png.
        return "avatar_" + new Random().nextInt(17) + ".png";
    }
}
