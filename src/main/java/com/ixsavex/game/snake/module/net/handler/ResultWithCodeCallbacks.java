/*
 * Forwards success or failure to a ResultWithCodeCallback without reading the reply, so replies
 * with code 200 or with no code count as success.
 */
package com.ixsavex.game.snake.module.net.handler;

import com.google.gson.JsonObject;

/**
 * 任务的回调，请求不涉及解析数据
 */
public class ResultWithCodeCallbacks extends JsonResponseHandler {
    /**
     * Package-private; while it is null, outcomes are dropped.
     */
    ResultWithCodeCallback listener;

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
     * 任务回调接口，另含错误码回调
     */
    public interface ResultWithCodeCallback {
        void onSuccess();

        void onErrorCode(int code);

        void onFailure(String message);
    }
}
