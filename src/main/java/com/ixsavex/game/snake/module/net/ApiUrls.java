/*
 * Holds the server endpoint paths as public string constants, each made by appending a route to
 * baseUrl. Because baseUrl and every route are literals, each field is a compile-time constant, so
 * classes that read these fields must be rebuilt when baseUrl changes. The routes fall into two
 * groups: paths with an _api segment, and admin paths ending in .action.
 */
package com.ixsavex.game.snake.module.net;

/**
 * 对服务器API路径的封装
 */
public class ApiUrls {
    public static final String baseUrl = ""; // 基础路径

    public static final String shareInfoUrl = baseUrl + "share_api/get_share_info"; // 获取分享信息
    public static final String updatePlayUrl = baseUrl + "share_api/update_play";
    public static final String qqLoginUrl = baseUrl + "login_api/qq_login";
    public static final String wechatLoginUrl = baseUrl + "login_api/wechat_login";
    public static final String bindUrl = baseUrl + "login_api/bind";
    public static final String pluginUrl = baseUrl + "plugin_api/get_plugin"; // 获取插件
    public static final String latestActivityUrl = baseUrl + "activity_api/get_latest_activity"; // 获取最新活动
    public static final String coinUrl = baseUrl + "activity_api/get_coin"; // 领取金币

    /**
     * Routes from here on use the admin/controller!method.action form, with user or client as the
     * controller part.
     */
    public static final String visitorLoginUrl = baseUrl + "admin/user!visitorLogin.action"; // 游客登录
    public static final String userInfoUrl = baseUrl + "admin/user!userInfo.action"; // 获取用户信息
    public static final String userSkinUrl = baseUrl + "admin/user!userSkin.action"; // 获取用户皮肤id列表
    public static final String updateScoreUrl = baseUrl + "admin/user!updateScore.action"; // 更新得分
    public static final String bestTodayUrl = baseUrl + "admin/client!bestTotay.action"; // 获取今日的最好成绩
    public static final String topListUrl = baseUrl + "admin/client!topList.action"; // 获取排行榜的排行信息
    /**
     * GuestLogin.logout posts to this route with an empty parameter map.
     */
    public static final String logoutUrl = baseUrl + "admin/client!logout.action"; // 退出登录
    public static final String buySkinUrl = baseUrl + "admin/user!buySkin.action"; // 购买皮肤
    public static final String uploadTokenUrl = baseUrl + "admin/client!uploadToken.action"; // 上传凭证
    public static final String updateInfoUrl = baseUrl + "admin/client!updateInfo.action"; // 更新信息
    public static final String configAndroidUrl = baseUrl + "admin/client!configAndroid.action"; // 获取Android配置
    public static final String upgradeUrl = baseUrl + "admin/client!upgrade.action"; // 升级
    public static final String banWordInfoUrl = baseUrl + "admin/client!banWordInfo.action"; // 获取敏感词信息
    public static final String consumeUrl = baseUrl + "admin/client!consume.action"; // 消费
    public static final String unusedUrlA = "";
    public static final String unusedUrlB = "";

}
