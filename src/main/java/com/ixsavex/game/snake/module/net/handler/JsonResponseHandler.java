/*
 * Turns an HTTP reply into one of two callbacks for subclasses. onSuccess decodes the body as
 * UTF-8 JSON and routes on the code field. Code 401 sends a sid_error broadcast and calls neither
 * callback. Code 200, or a missing code, goes to handleSuccess, and any other code goes to
 * handleFailure with the message or result text. Transport failures go to handleFailure with a
 * message chosen by network state.
 */
package com.ixsavex.game.snake.module.net.handler;

import android.content.Intent;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixsavex.game.snake.base.SkApplication;
import com.ixsavex.game.snake.module.avatar.NetworkUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * 响应处理的适当分离，应用无关
 */

public abstract class JsonResponseHandler extends AsyncHttpResponseHandler {

    @Override
    public void onSuccess(int statusCode, Header[] headers,
                  byte[] responseBody) {

        // Any exception here, including one thrown by a subclass's handleSuccess, ends in
        // handleFailure with 数据异常; a body of [1] does so because getAsJsonObject rejects an array.
        try {
            String responseString = new String(responseBody, "utf-8");
            JsonObject object = new JsonParser().parse(responseString)
                    .getAsJsonObject();
            if (object.has("code")) {
                int code = object.get("code").getAsInt();
                if (code == 401) {
                    SkApplication.getInstance().sendBroadcast(
                            new Intent("sid_error"));
                    return;
                } else if (code == 200) {
                    // 成功
                    handleSuccess(object);
                    return;
                } else {
                    // Stays empty when the reply has neither a message nor a result field.
                    String message = "";
                    // 返回的错误信息，取决于响应者的定义
                    if (object.has("message")) {
                        message = object.get("message").getAsString();
                    } else if (object.has("result")) {
                        message = object.get("result").getAsString();
                    }
                    handleFailure(message);
                    return;
                }
            } else {
                handleSuccess(object); // 对于没有相应错误码字段的，也返回到成功状态中
                return;
            }
        } catch (Exception e) {
            handleFailure("数据异常"); // 服务器数据非法或不规范
            Log.e("BaseHandler", "onSuccess: ", e);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
                  byte[] responseBody, Throwable error) {

        // statusCode and the body are not read; only connectivity picks the text.
        if (NetworkUtils.isNetworkAvailable()) {
            handleFailure("请求失败");
        } else {
            handleFailure("网络未连接");
        }
    }

    public abstract void handleSuccess(JsonObject object);

    public abstract void handleFailure(String message);

}
