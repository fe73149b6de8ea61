/*
 * Sends analytics events to MobclickAgent on one background thread, so calls return at once and
 * events are reported in the order they were logged.
 */
package com.ixsavex.game.snake.module.avatar;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AnalyticsTracker {
  private ExecutorService executor;

  public static AnalyticsTracker getInstance() {
    return Holder.instance;
  }

  public AnalyticsTracker() {
    executor = Executors.newSingleThreadExecutor();
  }

  private static class Holder {
    /**
     * The holder class creates the shared instance when getInstance is first called.
     */
    private static AnalyticsTracker instance = new AnalyticsTracker();
  }

  public final void logEvent(final Context context, final String event) {
    Runnable task = new Runnable() {
      @Override
      public void run() {
        MobclickAgent.onEvent(context, event);
      }
    };
    executor.execute(task);
  }
}
