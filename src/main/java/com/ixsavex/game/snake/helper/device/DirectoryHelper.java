package com.ixsavex.game.snake.helper.device;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class DirectoryHelper {
  /**
   * Copies src over dst. Returns false when src is null or unreadable or the write fails; errors
   * are printed, not thrown.
   */
  public static boolean copyFile(String src, String dst) {
    InputStream in = null;
    OutputStream out = null;
    try {
      in = new FileInputStream(src);
      out = new FileOutputStream(dst);
      byte[] buf = new byte[8192];
      int n;
      while ((n = in.read(buf)) != -1) {
        out.write(buf, 0, n);
      }
      return true;
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    } finally {
      try {
        if (in != null) in.close();
        if (out != null) out.close();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
