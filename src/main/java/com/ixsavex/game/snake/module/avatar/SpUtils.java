/*
 * Keeps one wrapper per SharedPreferences file name, with a blank name mapped to "spUtils", and
 * offers int and boolean reads and writes. Plain puts use apply, which writes in the background,
 * while the WithCommit variants can write synchronously. Weekly values are stored under a key
 * suffixed with year and week, so each week starts from 0.
 */
package com.ixsavex.game.snake.module.avatar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.util.SimpleArrayMap;

import java.util.Calendar;
import java.util.Date;

@SuppressLint("ApplySharedPref")
public final class SpUtils {
  /**
   * Keyed by file name and created on first getInstance. Entries are kept for the life of the
   * process, so the Context passed later for an existing name is not used.
   */
  private static SimpleArrayMap<String, SpUtils> instances;
  private SharedPreferences prefs;

  public static SpUtils getInstance(Context ctx) {
    return getInstance("", ctx);
  }

  public static SpUtils getInstance(String name, Context ctx) {
    if (null == instances) {
      instances = new SimpleArrayMap<>();
    }
    if (isBlank(name)) {
      name = "spUtils";
    }
    SpUtils instance = instances.get(name);
    if (null == instance) {
      instance = new SpUtils(name, ctx);
      instances.put(name, instance);
    }
    return instance;
  }

  private SpUtils(String name, Context context) {
    prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
  }

  public void putInt(String key, int value) {
    putIntWithCommit(key, value, false);
  }

  public void putIntWithCommit(String key, int value, boolean withCommit) {
    if (withCommit) {
      prefs.edit().putInt(key, value).commit();
    } else {
      prefs.edit().putInt(key, value).apply();
    }
  }

  public int getInt(String key) {
    // -1 marks a missing value here, while readWeeklyInt and readLength default to 0.
    return readInt(key, -1);
  }

  public boolean isRatedOnStore() {
    return getBoolean("rate_on_store", false);
  }

  public void markRatedOnStore() {
    putBoolean("rate_on_store", true);
  }

  /**
   * The key changes per week. For key "k" in week 5 it becomes "k_<year>_5", so
   * values restart each week. Week boundaries follow the default locale's Calendar, and the year
   * is the one the week belongs to: late December days in week 1 take the next year.
   */
  public String weeklyKey(String k) {
    Calendar c = Calendar.getInstance();
    c.setTime(new Date());
    int year = c.get(Calendar.YEAR);
    int week = c.get(Calendar.WEEK_OF_YEAR);
    // Early January days that still fall in week 51 or later count toward the year before: January
    // 1 in week 52 of year Y gives "k_(Y-1)_52".
    if (week == 1 && c.get(Calendar.MONTH) == Calendar.DECEMBER) {
      year++;
    } else if (week > 50 && c.get(Calendar.MONTH) == Calendar.JANUARY) {
      year--;
    }
    return k + "_" + year + "_" + week;
  }

  public int readWeeklyInt(String k) {
    return readInt(weeklyKey(k), 0);
  }

  public int readLength() {
    return readInt("LENGTH", 0);
  }

  public void putWeeklyInt(String key, int value) {
    putInt(weeklyKey(key), value);
  }

  public int readInt(String key, int defaultVal) {
    return prefs.getInt(key, defaultVal);
  }

  public void putBoolean(String key, boolean value) {
    putBooleanWithCommit(key, value, false);
  }

  public void putBooleanWithCommit(String key, boolean value, boolean withCommit) {
    if (withCommit) {
      prefs.edit().putBoolean(key, value).commit();
    } else {
      prefs.edit().putBoolean(key, value).apply();
    }
  }

  public boolean getBoolean(String key, boolean defaultVal) {
    return prefs.getBoolean(key, defaultVal);
  }

  private static boolean isBlank(String str) {
    if (str == null)
      return true;
    int strLen = str.length();
    // A string of only whitespace counts as blank, so " " also maps to the default file name.
    for (int i = 0; i < strLen; i++) {
      if (!Character.isWhitespace(str.charAt(i))) {
        return false;
      }
    }
    return true;
  }
}
