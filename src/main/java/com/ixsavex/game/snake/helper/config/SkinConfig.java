/*
 * Describes one skin from the config and records which skin is in use in the skin_id preference,
 * where -1 means none.
 */
package com.ixsavex.game.snake.helper.config;

import com.ixsavex.game.snake.helper.prefs.GamePrefs;

public class SkinConfig {
  public int skin_id;
  public String name;
  public String ename;
  public int cost;
  public String headimgurl;
  public String imgurl;

  /**
   * With nothing stored, skin 16 counts as in use, although getInUseSkinId returns -1 in that
   * case.
   */
  public boolean isSkinInUse() {
    return GamePrefs.getInstance().getInt("skin_id", 16) == skin_id;
  }

  public void setSkinUsed(boolean used) {
    // Clearing any skin stores -1, even when a different skin is the one in use.
    int newId = used ? skin_id : -1;
    GamePrefs.getInstance().putInt("skin_id", newId);
  }

  public static int getInUseSkinId() {
    return GamePrefs.getInstance().getInt("skin_id", -1);
  }

  public static void resetInUseSkinId() {
    GamePrefs.getInstance().putInt("skin_id", -1);
  }
}
