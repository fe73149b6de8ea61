/*
 * A lazily created singleton over the app's private game_info preferences, with typed getters and
 * setters. Every put commits synchronously, so the value is on disk when the call returns.
 */
package com.ixsavex.game.snake.helper.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixsavex.game.snake.base.SkApplication;

/**
 * Wrapper around the "game_info" SharedPreferences.
 */
public class GamePrefs {
  public static final String TAG = "com.ixsavex.game.snake.helper.d.a";
  private final SharedPreferences prefs;
  private static GamePrefs instance = null;

  public static GamePrefs getInstance() {
    if (instance == null) {
      // The lock is taken only while no instance exists yet; the second check stops two threads
      // from both creating one.
      synchronized (GamePrefs.class) {
        if (instance == null) {
          instance = new GamePrefs();
        }
      }
    }

    return instance;
  }

  private GamePrefs() {
    // Needs SkApplication's instance to exist already on first use.
    prefs = SkApplication.getInstance().getSharedPreferences("game_info", Context.MODE_PRIVATE);
  }

  public String getString(final String key, final String defValue) {
    return prefs.getString(key, defValue);
  }

  public void putString(final String key, final String value) {
    prefs.edit().putString(key, value).commit();
  }

  public int getInt(final String key, final int defaultInt) {
    return prefs.getInt(key, defaultInt);
  }

  public void putInt(final String key, final int value) {
    prefs.edit().putInt(key, value).commit();
  }

  /**
   * The primitive read is boxed, so the result is never null.
   */
  public Boolean getBoolean(final String key, final boolean defaultBool) {
    return prefs.getBoolean(key, defaultBool);
  }

  public void putBoolean(final String key, final Boolean bool) {
    prefs.edit().putBoolean(key, bool).commit();
  }
}
