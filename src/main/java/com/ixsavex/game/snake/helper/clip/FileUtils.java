/*
 * Deletes a file given by absolute path. deleteFile throws on a relative path or a failed delete,
 * and deleteFileQuietly reports either failure as false.
 */
package com.ixsavex.game.snake.helper.clip;

import java.io.File;

public class FileUtils {
  private static final String TAG = "f";

  public static void deleteFile(String path) throws Exception {
    File temp = new File(path);
    if (!temp.isAbsolute()) {
      throw new Exception("file is not valid -->" + path);
    }
    // A missing file is not an error: nothing is deleted and nothing is thrown.
    if (temp.exists()) {
      if (!temp.delete()) {
        throw new Exception("delete file failed");
      }
    }
  }

  public static boolean deleteFileQuietly(String path) {
    try {
      deleteFile(path);
      return true;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

}
