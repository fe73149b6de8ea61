package com.ixsavex.game.snake.helper.device;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class DirectoryHelper {
  /**
   * Copies src over dst, creating dst's folder if needed. Returns false when src is null or
   * unreadable or the write fails; errors are printed, not thrown.
   */
  public static boolean copyFile(String src, String dst) {
    if (src == null || dst == null) {
      return false;
    }
    InputStream in = null;
    OutputStream out = null;
    try {
      File target = new File(dst);
      target.getParentFile().mkdirs();
      in = new FileInputStream(src);
      out = new FileOutputStream(target, false);
      byte[] buf = new byte[8192];
      int n;
      while ((n = in.read(buf)) != -1) {
        out.write(buf, 0, n);
      }
      out.flush();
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
