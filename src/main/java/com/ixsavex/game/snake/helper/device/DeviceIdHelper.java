package com.ixsavex.game.snake.helper.device;

import android.provider.Settings;

import com.ixsavex.game.snake.base.SkApplication;

public class DeviceIdHelper {
  private static String did;

  /**
   * The device id sent with every request: the ANDROID_ID, read once.
   */
  public static String getDid() {
    if (did == null) {
      did = Settings.Secure.getString(SkApplication.getInstance().getContentResolver(),
          Settings.Secure.ANDROID_ID);
    }
    return did;
  }
}
