/*
 * Stores text files by name in a user0 folder under the app's files directory. writeFile
 * overwrites, and readFile returns the content, or null if the file is missing or unreadable.
 * Errors are printed, not thrown, and both close their stream in finally.
 */
package com.ixsavex.game.snake.module.avatar;

import com.ixsavex.game.snake.base.SkApplication;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class FileStorage {
  public static void writeFile(String name, String content) {
    BufferedWriter bw = null;
    try {
      File file = new File(SkApplication.getInstance().getFilesDir() + "/user0/" + name);
      // Creates user0 on the first write. Its result is ignored, and any failure shows up when the
      // stream is opened.
      file.getParentFile().mkdirs();
      bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, false)));
      bw.write(content);
      bw.flush();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (bw != null) {
        try {
          bw.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }

  }

  public static String readFile(String key) {
    String str = null;
    BufferedReader br = null;
    try {
      File file = new File(SkApplication.getInstance().getFilesDir() + "/user0/" + key);
      if (file.exists()) {
        br = new BufferedReader(new FileReader(file));
        StringBuffer sb = new StringBuffer();
        String line = null;
        // readLine strips line endings and the lines are joined with nothing between them, so
        // "a\nb" reads back as "ab".
        while ((line = br.readLine()) != null)
          sb.append(line);
        str = sb.toString();
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (br != null) {
        try {
          br.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return str;

  }
}
