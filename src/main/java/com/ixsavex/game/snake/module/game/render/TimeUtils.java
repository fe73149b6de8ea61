/*
 * Records the current wall-clock time in milliseconds whenever markStartTime is called.
 */
package com.ixsavex.game.snake.module.game.render;

public class TimeUtils {
    private static long startTime;

    public static void markStartTime() {
        startTime = System.currentTimeMillis();
    }
}
