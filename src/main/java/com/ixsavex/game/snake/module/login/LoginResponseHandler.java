/*
 * Turns a login response into a stored user and notifies the listener, while failures pass
 * straight through. handleSuccess builds a UserInfo from data.user_info with Gson, copies
 * login_type and sid onto it, persists it, then updates the visitor nickname and SkinManager
 * before calling back. The listener may be null, and then results are only stored.
 */
package com.ixsavex.game.snake.module.login;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixsavex.game.snake.module.home.skin.SkinManager;
import com.ixsavex.game.snake.module.net.handler.JsonResponseHandler;

import java.util.ArrayList;

public class LoginResponseHandler extends JsonResponseHandler {

    LoginListener listener;

    public LoginResponseHandler(LoginListener listener) {
        super();
        this.listener = listener;
    }


    @Override
    public void handleSuccess(JsonObject obj) {
        JsonObject data = obj.get("data").getAsJsonObject();
        if(data.has("user_info")){
            JsonObject userObj = data.get("user_info").getAsJsonObject();
            Gson gson = new Gson();
            UserInfo user = gson.fromJson(userObj, UserInfo.class);

            // login_type and sid sit beside user_info in data rather than inside it; if either key
            // is absent, get returns null and the conversion throws.
            int loginType = data.get(UserInfo.KEY_LOGIN_TYPE).getAsInt();
            String sid = data.get(UserInfo.KEY_SID).getAsString();
            user.login_type = loginType;
            user.sid = sid;

            LoginUserStore.saveUserInfo(user);

            // Runs after saveUserInfo, so isVisitor reads the login type just stored.
            if(LoginUserStore.isVisitor()) {
                LoginUserStore.saveVisitorNick(user.nickname);
            }

            if(data.has("skin")){
                JsonArray jsonArr = data.get(UserInfo.KEY_SKIN).getAsJsonArray();
                ArrayList<Integer> skins = new ArrayList<Integer>();
                for(JsonElement ele : jsonArr){
                    skins.add(ele.getAsInt());
                }
                SkinManager.getInstance().setSkinIds(skins);
            }

            if(listener != null) {
                listener.onLoginSuccess(user);
            }
        } else {
            if(listener != null) {
                listener.onLoginSuccess(null);
            }
        }
    }

    @Override
    public void handleFailure(String msg) {
        if(listener != null) {
            listener.onLoginFailure(msg);
        }
    }
}
