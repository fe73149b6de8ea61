/*
 * Hands out bot names: pickRandomName draws uniformly from a fixed list of 32 through one shared
 * Random, so two bots may get the same name.
 */
package com.ixsavex.game.snake.module.game.names;

import java.util.Random;

/**
 * Names the bots play under.
 */
public class NickNames {
    private static final String[] NAMES = new String[]{
            "Viper", "Cobra", "Mamba", "Python", "Rattler", "Sidewinder", "Boa", "Anaconda",
            "Adder", "Krait", "Taipan", "Asp", "Noodle", "Slinky", "Wiggles", "Zigzag",
            "Hisser", "Scales", "Fang", "Coil", "Shadow", "Lucky", "Speedy", "Rocket",
            "Ninja", "Tiger", "Panda", "Comet", "Blaze", "Frost", "Pixel", "Mango"};
    private static final Random random = new Random();

    public static String pickRandomName() {
        // nextInt(32) gives 0..31, always a valid index.
        return NAMES[random.nextInt(NAMES.length)];
    }
}
