/*
 * Plain profile holder filled by Gson from the login response and by LoginUserStore from
 * preferences; its snake_case field names match the JSON keys Gson reads. The KEY constants name
 * the same keys for both JSON lookups and stored preferences, and the LOGIN_TYPE values are what
 * login_type holds.
 */
package com.ixsavex.game.snake.module.login;

import java.util.List;

public class UserInfo {
	
	public String uid = "" ;
	public String nickname = "" ;
	public int gender ;
	public int age ;
	public long register_time ;
	public String avatar = "" ;
	public String register_device_id = "" ;
	public int register_platform ;
	public String qq_uid = "" ;
	public String wechat_uid = "" ;
	public int coin ;
	public int sprite ;
	public int shield ;
	public long nickname_update_time ;
	public int push_channel ;
	public String push_id = "" ;
	/**
	 * Stays null when Gson finds no skin key; loadUserInfo always fills it from loadSkins.
	 */
	public List<Integer> skin ;
	
	/**
	 * Starts at 1, which is LOGIN_TYPE_VISITOR.
	 */
	public int login_type = 1 ;
	public String sid = "" ;
	
	public static final String KEY_UID = "uid" ;
	public static final String KEY_NICKNAME = "nickname" ;
	public static final String KEY_GENDER = "gender" ;
	public static final String KEY_AGE = "age" ;
	public static final String KEY_REGISTER_TIME = "register_time" ;
	public static final String KEY_AVATAR = "avatar" ;
	public static final String KEY_REGISTER_DEVICE_ID = "register_device_id" ;
	public static final String KEY_REGISTER_PLATFORM = "register_platform" ;
	public static final String KEY_QQ_UID = "qq_uid" ;
	public static final String KEY_WECHAT_UID = "wechat_uid" ;
	public static final String KEY_COIN = "coin" ;
	public static final String KEY_SPRITE = "sprite" ;
	public static final String KEY_SHIELD = "shield" ;
	public static final String KEY_NICKNAME_UPDATE_TIME = "nickname_update_time" ;
	public static final String KEY_PUSH_CHANNEL = "push_channel" ;
	public static final String KEY_PUSH_ID = "push_id" ;
	public static final String KEY_LOGIN_TYPE = "login_type" ;
	public static final String KEY_SID = "sid" ;
	public static final String KEY_SKIN = "skin" ;
	public static final String KEY_GOOGLE_UID = "google_uid" ;
	
	public static final int LOGIN_TYPE_VISITOR = 1 ;
	public static final int LOGIN_TYPE_QQ = 2 ;
	public static final int LOGIN_TYPE_WX = 3 ;
	public static final int LOGIN_TYPE_GOOGLE = 4 ;
	
	/**
	 * Gender 1 is male and 2 is female; any other value, including the default 0, makes both
	 * checks false.
	 */
	public boolean isMale(){
		return gender == 1 ;
	}
	
	public boolean isFemale(){
		return gender == 2 ;
	}
	
}
