/*
 * Turns a config response into a ConfigInfo. On code 200 Gson maps the data object, then skinInfos
 * is rebuilt from the skins array one element at a time. The class serves as the network handler,
 * sending results to its listener, and as a static parser for the cached copy.
 */
package com.ixsavex.game.snake.helper.config;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixsavex.game.snake.module.net.handler.JsonResponseHandler;

import java.util.ArrayList;

public class ConfigRequest extends JsonResponseHandler {
  public static interface Listener {
    void onSuccess(String data, ConfigInfo info);

    void onFailure(String err);
  }

  /**
   * Must be set before a response arrives; both handlers call it with no null check.
   */
  Listener listener;

  @Override
  public void handleSuccess(JsonObject jo) {
    parseResponse(jo, listener);
  }

  public static void parseResponse(JsonObject jo, Listener listener) {
    int code = jo.get("code").getAsInt();
    if (code == 200) {
      JsonObject jData = jo.get("data").getAsJsonObject();
      Gson gson = new Gson();
      ConfigInfo info = gson.fromJson(jData, ConfigInfo.class);
      ArrayList<SkinConfig> skins = new ArrayList<>();
      JsonArray skinArray = jData.get("skins").getAsJsonArray();
      for (int i = 0; i < skinArray.size(); i++) {
        JsonElement ele = skinArray.get(i);
        SkinConfig skinInfo = gson.fromJson(ele, SkinConfig.class);
        skins.add(skinInfo);
      }
      info.skinInfos = skins;
      // The whole response is passed on, not just data, so it can be cached and parsed again
      // later.
      listener.onSuccess(jo.toString(), info);
    } else {
      listener.onFailure("auth fail");
    }
  }

  @Override
  public void handleFailure(String err) {
    listener.onFailure(err);
  }
}
