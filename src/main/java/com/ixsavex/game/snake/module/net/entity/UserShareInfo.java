/*
 * Plain data holder for today's and total share rewards, plus a share link and code.
 */
package com.ixsavex.game.snake.module.net.entity;

public class UserShareInfo {
    public int today_reward;
    public int total_reward;
    public String share_link;
    public String share_code;
}
