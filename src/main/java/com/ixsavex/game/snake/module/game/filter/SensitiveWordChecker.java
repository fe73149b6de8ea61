package com.ixsavex.game.snake.module.game.filter;

import java.util.Locale;

/**
 * Checks nicknames against a small built-in list of banned words.
 */
public class SensitiveWordChecker {
    private static SensitiveWordChecker instance;

    /**
     * Matched case-insensitively anywhere in the text, so "xFuckx" is refused too.
     */
    private static final String[] WORDS = {
            "fuck", "shit", "bitch", "asshole", "bastard", "pussy", "nigger",
            "傻逼", "傻b", "煞笔", "操你", "草你", "他妈的", "尼玛", "妈的", "贱人", "婊子",
            "色情", "管理员", "客服"
    };

    public static SensitiveWordChecker getInstance() {
        if (instance == null) {
            instance = new SensitiveWordChecker();
        }
        return instance;
    }

    /**
     * Returns true when the text is allowed, false when it holds a banned word. Emptiness is the
     * caller's check.
     */
    public boolean check(String text) {
        String lower = text.toLowerCase(Locale.ROOT);
        for (String word : WORDS) {
            if (lower.contains(word)) {
                return false;
            }
        }
        return true;
    }
}
