/*
 * Logs verbose messages under the "snake" tag and skips null or empty ones.
 */
package com.ixsavex.game.snake.module.avatar;

import android.text.TextUtils;
import android.util.Log;

public class Logger {
  public static void verbose(String message) {
    if (!TextUtils.isEmpty(message))
      Log.v("snake", message);
  }
}
