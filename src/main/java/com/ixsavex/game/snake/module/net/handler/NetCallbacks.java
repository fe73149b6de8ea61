/*
 * Forwards the outcome to a ResultCallback without reading the reply, so every reply with code 200
 * or with no code counts as success.
 */
package com.ixsavex.game.snake.module.net.handler;

import com.google.gson.JsonObject;

/**
 * 只返回给定信息，不处理
 */
public class NetCallbacks extends JsonResponseHandler {

    /**
     * Package-private; while it is null, both outcomes are dropped.
     */
    ResultCallback listener;

    @Override
    public void handleSuccess(JsonObject object) {
        if (listener != null) {
            listener.onSuccess();
        }

    }

    @Override
    public void handleFailure(String message) {
        if (listener != null) {
            listener.onFailure(message);
        }
    }

    /**
     * 任务回调接口。
     */
    public interface ResultCallback {
        void onSuccess();

        void onFailure(String message);
    }
}
