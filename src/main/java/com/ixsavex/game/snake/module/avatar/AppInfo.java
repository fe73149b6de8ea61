/*
 * Reads this app's version name, version code and UMENG_CHANNEL manifest metadata through the
 * package manager of SkApplication's instance. The version getters return "error" or -1 when the
 * lookup throws. getChannel falls back to "official" when there is no metadata bundle.
 */
package com.ixsavex.game.snake.module.avatar;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.ixsavex.game.snake.base.SkApplication;

public class AppInfo {
  private static String TAG = "e";

  public static String getVersionName() {
    try {
      PackageManager pm = SkApplication.getInstance().getPackageManager();
      PackageInfo pinfo =
          pm.getPackageInfo(SkApplication.getInstance().getPackageName(), 0);
      String model = pinfo.applicationInfo.loadLabel(pm).toString();
      return pinfo.versionName;
    } catch (Exception e) {
      // The failure is only logged at info level, and the caller gets "error".
      Log.i(TAG, "getVersionName: ");
    }
    return "error";
  }

  /**
   * Reads the integer versionCode from PackageInfo, and -1 signals a failed lookup.
   */
  public static int getVersionCode() {
    try {
      PackageManager pm = SkApplication.getInstance().getPackageManager();
      PackageInfo pinfo =
          pm.getPackageInfo(SkApplication.getInstance().getPackageName(), 0);
      String model = pinfo.applicationInfo.loadLabel(pm).toString();
      return pinfo.versionCode;
    } catch (Exception e) {
      Log.i(TAG, "getVersionName: ");
    }
    return -1;
  }

  public static String getChannel() {
    String metaData = "official";
    PackageManager packageManager;
    try {
      packageManager = SkApplication.getInstance().getPackageManager();
      if (packageManager != null) {
        ApplicationInfo applicationInfo =
            packageManager.getApplicationInfo(SkApplication.getInstance().getPackageName(),
                PackageManager.GET_META_DATA);
        if (applicationInfo != null && applicationInfo.metaData != null) {
          // If the bundle exists but has no UMENG_CHANNEL key, getString returns null, which
          // replaces the "official" default.
          metaData = applicationInfo.metaData.getString("UMENG_CHANNEL");
        }
      }
    } catch (PackageManager.NameNotFoundException ex) {
      ex.printStackTrace();
    }
    return metaData;
  }
}
