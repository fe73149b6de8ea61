/*
 * Keeps the current game config in a lazily created singleton. Construction loads the last
 * response cached in config.a, and fetchConfig replaces it with a fresh server response. A
 * successful fetch first writes the raw response to the cache. It then resets the in-use skin if
 * the skin list changed, swaps in the new info and notifies the caller. getSkinInfos and hasSkin
 * read whatever info is current.
 */
package com.ixsavex.game.snake.helper.config;

import android.text.TextUtils;

import com.google.gson.JsonParser;
import com.ixsavex.game.snake.module.avatar.FileStorage;
import com.ixsavex.game.snake.module.net.GameApi;

import java.util.ArrayList;

public class ConfigManager {
  private ConfigInfo info = new ConfigInfo();

  private static ConfigManager instance = null;

  public static ConfigManager getInstance() {
    if (instance == null) {
      instance = new ConfigManager();
    }
    return instance;
  }

  private ConfigManager() {
    loadCachedConfig();
  }

  public void fetchConfig(final ConfigRequest.Listener listener) {
    GameApi.fetchConfig(new ConfigRequest.Listener() {

      @Override
      public void onSuccess(String data, ConfigInfo info) {
        FileStorage.writeFile("config.a", data);
        // This must run before the assignment below, because isConfigChanged compares against the
        // old info still held in this.info.
        boolean changed = ConfigManager.this.isConfigChanged(info);
        if (changed) {
          SkinConfig.resetInUseSkinId();
        }
        ConfigManager.this.info = info;
        if (listener != null) {
          listener.onSuccess(data, info);
        }
      }

      @Override
      public void onFailure(String err) {
        if (listener != null) {
          listener.onFailure(err);
        }
      }

    });
  }

  public boolean isConfigChanged(ConfigInfo info) {
    boolean changed = false;
    if (this.info.skinInfos.size() != info.skinInfos.size()) {
      changed = true;
    } else {
      // Ids are compared position by position, so the same skins in a new order count as a change.
      for (int i = 0; i < info.skinInfos.size(); i++) {
        SkinConfig si1 = info.skinInfos.get(i);
        SkinConfig si2 = this.info.skinInfos.get(i);
        if (si1.skin_id != si2.skin_id) {
          changed = true;
          break;
        }
      }
    }
    return changed;
  }

  private void loadCachedConfig() {
    try {
      String cached = FileStorage.readFile("config.a");
      // An empty or missing cache, a parse error or a non-200 code leaves the default empty
      // ConfigInfo in place.
      if (!TextUtils.isEmpty(cached)) {
        ConfigRequest.parseResponse(new JsonParser().parse(cached).getAsJsonObject(),
            new ConfigRequest.Listener() {
              @Override
              public void onSuccess(String data, ConfigInfo info) {
                ConfigManager.this.info = info;
              }

              @Override
              public void onFailure(String err) {
              }
            });
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public ArrayList<SkinConfig> getSkinInfos() {
    return info.skinInfos;
  }

  public boolean hasSkin(int id) {
    for (SkinConfig si : info.skinInfos) {
      if (si.skin_id == id)
        return true;
    }
    return false;
  }
}
