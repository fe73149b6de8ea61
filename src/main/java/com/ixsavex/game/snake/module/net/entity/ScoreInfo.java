/*
 * Holds one ranked player's entry: id, nickname, score and avatar; Serializable for Java object
 * serialization.
 */
package com.ixsavex.game.snake.module.net.entity;

import java.io.Serializable;

public class ScoreInfo implements Serializable {
    public String id;
    public String nickname;
    public int score;
    public String avatar;
}
