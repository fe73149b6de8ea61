/*
 * Reports success when the reply's data field is JSON null, and failure with the reply's message
 * otherwise. On success, if the user is a visitor, the stored nickname is also saved as the
 * visitor nickname.
 */
package com.ixsavex.game.snake.module.net.handler;

import com.google.gson.JsonObject;
import com.ixsavex.game.snake.module.login.LoginUserStore;

/**
 * 任务的回调，返回message字段
 */
public class MessageResultHandler extends JsonResponseHandler {
    /**
     * Package-private and not set by this class; while it is null, results are dropped.
     */
    ResultListener listener;

    @Override
    public void handleSuccess(JsonObject object) {

        // data为null时表示成功
        if (object.get("data").isJsonNull()) {
            if (LoginUserStore.isVisitor())
                LoginUserStore.saveVisitorNick(LoginUserStore.loadUserInfo()
                        .nickname);
            if (listener != null) {
                listener.onSuccess();
            }
        } else {
            // A missing message, or data that is not an object, throws here and so reaches
            // handleFailure as 数据异常 through the base class.
            String message = object.get("message").getAsString();
            JsonObject data = object.get("data").getAsJsonObject();
            if (listener != null) {
                listener.onFailure(message);
            }
        }
    }

    @Override
    public void handleFailure(String message) {
        if (listener != null) {
            listener.onFailure(message);
        }
    }

    /**
     * 任务的回调接口，返回服务器端处理任务的message字段
     */
    public interface ResultListener {
        void onSuccess();

        void onFailure(String message);
    }

}
