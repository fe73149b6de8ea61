/*
 * Keeps the game mode and the last remaining time in GamePrefs, with mode 2 as the default, and
 * formats seconds as a countdown string.
 */
package com.ixsavex.game.snake.module.game;

import com.ixsavex.game.snake.helper.prefs.GamePrefs;

public class GameConfig {

    // 设置当前游戏模式
    public static void setGameType(int type) {
        GamePrefs.getInstance().putInt("game_type", type);
    }
    // 获取当前游戏模式
    public static int getGameType() {
        return GamePrefs.getInstance().getInt("game_type", 2);
    }

    // 格式化时间（倒计时显示）00:00
    public static String formatTime(int second) {
        // For example 65 seconds gives "01:05" and 300 gives "05:00".
        int s = second % 60;
        String s1 = "0"+(second / 60);
        String s2 = (s < 10) ? "0"+s : ""+s;
        return (s1+":"+s2);
    }

    // 记录最近一次剩余时间
    public static void setRemainTime(int remainTime) {
        GamePrefs.getInstance().putInt("REMAIN_TIME", remainTime);
    }

}
