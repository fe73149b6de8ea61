/*
 * Base for classes that keep one JSON document in a file named by getStorageKey; saveString writes
 * raw text and loadJsonObject reads it back as a JsonObject.
 */
package com.ixsavex.game.snake.base;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixsavex.game.snake.module.avatar.FileStorage;

public abstract class JsonStorage {
    public abstract String getStorageKey();

    public void saveString(String content) {
        FileStorage.writeFile(getStorageKey(), content);
    }

    public JsonObject loadJsonObject() {
        JsonObject jsonObject = null;
        try {
            String str = FileStorage.readFile(getStorageKey());

            // The result stays null for an empty file, a read failure, or text that is not a JSON
            // object.
            if (!TextUtils.isEmpty(str)) {
                jsonObject = new JsonParser().parse(str).getAsJsonObject();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject;
    }
}
