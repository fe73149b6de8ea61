/*
 * Extracts the integer ids under data.skin from a reply and passes them, with the reply as JSON
 * text, to a SkinsCallback. parseSkinList is static, so it can also be used outside the handler.
 */
package com.ixsavex.game.snake.module.net.handler;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public class SkinCallbacks extends JsonResponseHandler {
    public interface SkinsCallback {
        void onSkinList(String skinListJson, ArrayList<Integer> skinList);

        void onFailure(String message);
    }

    public static void parseSkinList(JsonObject object, SkinsCallback listener) {
        // A null object returns without calling the listener.
        if (object != null) {
            JsonArray array = object.get("data").getAsJsonObject()
                    .get("skin").getAsJsonArray();
            ArrayList<Integer> list = new ArrayList<>();
            for (JsonElement id : array) {
                // A non-numeric id throws, which on the handler path becomes 数据异常.
                list.add(id.getAsInt());
            }

            listener.onSkinList(object.toString(), list);
        }
    }

    SkinsCallback listener;

    @Override
    public void handleSuccess(JsonObject object) {
        parseSkinList(object, listener);
    }

    @Override
    public void handleFailure(String message) {
        // There is no null check, so listener must be set before a failure arrives.
        listener.onFailure(message);
    }
}
