package com.ixsavex.game.snake.helper.device;

import java.io.File;

import com.ixsavex.game.snake.base.SkApplication;

/**
 * Folders the app writes its files to. initPaths must run (SkApplication.onCreate) before any
 * path is read; imgDir ends with "/".
 */
public class StoragePaths {
  public static String imgDir;

  /**
   * The image folder lies in the app's external files folder, so a camera app can write the shot
   * into it; without external storage the internal files folder is used.
   */
  public static void initPaths() {
    File root = SkApplication.getInstance().getExternalFilesDir(null);
    if (root == null) {
      root = SkApplication.getInstance().getFilesDir();
    }
    File img = new File(root, "img");
    img.mkdirs();
    imgDir = img.getAbsolutePath() + "/";
  }
}
