/*
 * Global tunables: snake limit, arena size in screens, parts per segment, the live zoom scale, and
 * sizes converted from dp at class load.
 */
package com.ixsavex.game.snake.module.game.physics;

import com.ixsavex.game.snake.module.game.render.DisplayUtils;

public class GameConfig {
  public static int snakeLimit = 12;
  public static float arenaHeightInScreens = 4f;
  public static float arenaWidthInScreens = 4f;
  public static int partsPerSegment = 5;
  /**
   * Rewritten at runtime by SnakeBody.updateScale from the player's score.
   */
  public static float scale = 1f;

  public static int minRadius = DisplayUtils.dpToPx(10.0F);
  public static int maxRadius = DisplayUtils.dpToPx(30.0F);

  public static int padding = DisplayUtils.dpToPx(5.0F);
  public static int margin = DisplayUtils.dpToPx(8.0F);
}
