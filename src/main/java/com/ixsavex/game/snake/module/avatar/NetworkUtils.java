/*
 * Reports whether the system has an active network that is available, and returns false when there
 * is none. It does not test whether traffic gets through.
 */
package com.ixsavex.game.snake.module.avatar;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixsavex.game.snake.base.SkApplication;

public class NetworkUtils {
  public static boolean isNetworkAvailable() {
    ConnectivityManager cm = (ConnectivityManager) SkApplication.getInstance().getSystemService(
        Context.CONNECTIVITY_SERVICE);
    NetworkInfo info = cm.getActiveNetworkInfo();
    return info != null && info.isAvailable();
  }
}
