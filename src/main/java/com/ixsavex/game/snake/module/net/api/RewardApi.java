/*
 * Applies profile edits to the locally stored user and reports the result at once, with no request
 * to the server. Each update method wraps one key in a map and passes it to updateProfile.
 * updateProfile writes the recognised keys into LoginUserStore, ignores any other key, and then
 * calls onSuccess. getUserInfo likewise answers from LoginUserStore.
 */
package com.ixsavex.game.snake.module.net.api;

import com.ixsavex.game.snake.module.login.LoginListener;
import com.ixsavex.game.snake.module.login.LoginUserStore;
import com.ixsavex.game.snake.module.net.handler.MessageResultHandler.ResultListener;

import java.util.HashMap;
import java.util.Set;

/**
 * 用户信息修改和获取的API
 */
public class RewardApi {

    /**
     * 用户修改昵称
     */
    public static void updateNickname(String nickname,
                                      ResultListener resultListener) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("nickname", nickname);
        updateProfile(map, resultListener);
    }

    /**
     * 用户修改性别
     */
    public static void updateGender(int gender, ResultListener resultListener) {
        HashMap<String, String> map = new HashMap<String, String>();
        // The int is turned into text so that updateProfile can parse it back with
        // Integer.valueOf; int text such as -1 or 2 always parses.
        map.put("gender", gender + "");
        updateProfile(map, resultListener);
    }

    /**
     * 用户修改年龄
     */
    public static void updateAge(String age, ResultListener resultListener) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("age", age);
        try {
            updateProfile(map, resultListener);
        } catch (NumberFormatException e) {
            // An empty or non-numeric age is refused through the listener.
            resultListener.onFailure("请输入正确的年龄");
        }
    }

    /**
     * 修改信息
     *
     * @param map            key为属性名，value为值
     */
    public static void updateProfile(HashMap<String, String> map,
                                     ResultListener resultListener) {
        // 直接在本地客户端进行修改
        Set<String> keySet = map.keySet();
        // HashMap iteration order is not defined, so with several keys an earlier value may
        // already be saved when a later one throws, and onSuccess is then skipped.
        for (String key : keySet) {
            if ("nickname".equals(key)) {
                LoginUserStore.saveNickname(map.get(key));
            } else if ("gender".equals(key)) {
                // Integer.valueOf throws on non-numeric text. updateAge passes its string
                // unchanged and reports that throw to its listener's onFailure.
                LoginUserStore.saveGender(Integer.valueOf(map.get(key)));
            } else if ("age".equals(key)) {
                // Text beyond int range, such as 99999999999, also throws NumberFormatException
                // here.
                LoginUserStore.saveAge(Integer.valueOf(map.get(key)));
            } else if ("avatar".equals(key)) {
                LoginUserStore.saveAvatar(map.get(key));
            }
        }
        // This is reached only after every key is saved, and there is no null check, so a null
        // listener throws after the writes.
        resultListener.onSuccess();
    }

    public static void getUserInfo(LoginListener loginListener) {
        // Answers synchronously from the store; a null listener is skipped.
        if (loginListener != null) {
            loginListener.onLoginSuccess(LoginUserStore.loadUserInfo());
        }
    }
}
