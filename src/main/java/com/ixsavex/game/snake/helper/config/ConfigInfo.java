/*
 * Holds share settings and the skin list read from the config data. Gson fills matching fields and
 * keeps these defaults otherwise.
 */
package com.ixsavex.game.snake.helper.config;

import java.util.ArrayList;

public class ConfigInfo {
  public String share_logo_url = "";
  public String share_text = "贪吃蛇大作战，全新玩法，等你来挑战！";
  public String share_title = "给你们安利一个超好玩的，有毒的游戏，贪吃蛇大作战，哈哈哈哈哈！\uD83D\uDE1D\uD83D\uDE1D\uD83D\uDE1D";
  public String share_url = "";
  public ArrayList<SkinConfig> skinInfos = new ArrayList<>();
}
