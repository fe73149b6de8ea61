/*
 * Game services that run on local state only: the config comes from a built-in JSON string, and
 * coins, shield, sprite and owned skins are read from and written to LoginUserStore. Each callback
 * runs before its method returns, except in the skin unlock path, where success waits for the
 * dialog's result. The consume methods pass every amount check before saving any deduction, and
 * the WithCheck variants add an early check that reports a numeric error code. Unlocking picks a
 * level from the score, shows a dialog and adds that level's ids to SkinManager and the store.
 */
package com.ixsavex.game.snake.module.net;

import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ixsavex.game.snake.helper.config.ConfigInfo;
import com.ixsavex.game.snake.helper.config.ConfigManager;
import com.ixsavex.game.snake.helper.config.ConfigRequest;
import com.ixsavex.game.snake.helper.config.SkinConfig;
import com.ixsavex.game.snake.helper.dialog.BoolCallback;
import com.ixsavex.game.snake.helper.dialog.DialogManager;
import com.ixsavex.game.snake.module.avatar.AvatarResources;
import com.ixsavex.game.snake.module.avatar.Logger;
import com.ixsavex.game.snake.module.game.render.ToastUtils;
import com.ixsavex.game.snake.module.home.skin.SkinManager;
import com.ixsavex.game.snake.module.login.LoginUserStore;
import com.ixsavex.game.snake.module.login.UserInfo;
import com.ixsavex.game.snake.module.net.handler.NetCallbacks.ResultCallback;
import com.ixsavex.game.snake.module.net.handler.ResultWithCodeCallbacks.ResultWithCodeCallback;
import com.ixsavex.game.snake.module.net.handler.SkinCallbacks.SkinsCallback;
import com.ixsavex.game.snake.ui.SkinUnlockDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import snake.io.slither.R;

public class GameApi {


	/**
	 * Handles the built-in response as a server reply would be handled: code 200 yields a
	 * ConfigInfo whose skinInfos are parsed from data.skins, and the listener receives the whole
	 * response serialized back to text.
	 */
	public static void fetchConfig(final ConfigRequest.Listener listener) {

		// The skins are listed by rising cost, three at each price from 0 up to 50000.
		String json = "{\"message\":\"" + "配置获取成功" + "\",\"data\":{\"share_url\":\"\"," +
			"\"share_logo_url\":\"\",\"share_text\":\"\",\"xiaomi_ad_times\":10,\"share_title\":\"\"," +
			"\"skins\":[{\"name\":\"熊猫\",\"ename\":\"panda\",\"headimgurl\":\"/avatar/17.png\",\"cost\":0,\"skin_id\":17,\"imgurl\":\"/skin/17.png\"}," +
			"{\"name\":\"浣熊\",\"ename\":\"raccoon\",\"headimgurl\":\"/avatar/16.png\",\"cost\":0,\"skin_id\":16,\"imgurl\":\"/skin/16.png\"}," +
			"{\"name\":\"鸡\",\"ename\":\"chicken\",\"headimgurl\":\"/avatar/10.png\",\"cost\":0,\"skin_id\":10,\"imgurl\":\"/skin/10.png\"}," +
			"{\"name\":\"鼠\",\"ename\":\"mouse\",\"headimgurl\":\"/avatar/18.png\",\"cost\":10000,\"skin_id\":18,\"imgurl\":\"/skin/18.png\"}," +
			"{\"name\":\"狗\",\"ename\":\"dog\",\"headimgurl\":\"/avatar/13.png\",\"cost\":10000,\"skin_id\":13,\"imgurl\":\"/skin/13.png\"}," +
			"{\"name\":\"马\",\"ename\":\"horse\",\"headimgurl\":\"/avatar/6.png\",\"cost\":10000,\"skin_id\":6,\"imgurl\":\"/skin/6.png\"}," +
			"{\"name\":\"鸭\",\"ename\":\"duck\",\"headimgurl\":\"/avatar/9.png\",\"cost\":20000,\"skin_id\":9,\"imgurl\":\"/skin/9.png\"}," +
			"{\"name\":\"猫\",\"ename\":\"cat\",\"headimgurl\":\"/avatar/7.png\",\"cost\":20000,\"skin_id\":7,\"imgurl\":\"/skin/7.png\"}," +
			"{\"name\":\"羊\",\"ename\":\"sheep\",\"headimgurl\":\"/avatar/4.png\",\"cost\":20000,\"skin_id\":4,\"imgurl\":\"/skin/4.png\"}," +
			"{\"name\":\"兔\",\"ename\":\"rabbit\",\"headimgurl\":\"/avatar/14.png\",\"cost\":30000,\"skin_id\":14,\"imgurl\":\"/skin/14.png\"}," +
			"{\"name\":\"狐狸\",\"ename\":\"fox\",\"headimgurl\":\"/avatar/1.png\",\"cost\":30000,\"skin_id\":1,\"imgurl\":\"/skin/1.png\"}," +
			"{\"name\":\"猴\",\"ename\":\"monkey\",\"headimgurl\":\"/avatar/15.png\",\"cost\":30000,\"skin_id\":15,\"imgurl\":\"/skin/15.png\"}," +
			"{\"name\":\"熊\",\"ename\":\"bear\",\"headimgurl\":\"/avatar/11.png\",\"cost\":40000,\"skin_id\":11,\"imgurl\":\"/skin/11.png\"}," +
			"{\"name\":\"虎\",\"ename\":\"tiger\",\"headimgurl\":\"/avatar/12.png\",\"cost\":40000,\"skin_id\":12,\"imgurl\":\"/skin/12.png\"}," +
			"{\"name\":\"锦鼠\",\"ename\":\"kam rats\",\"headimgurl\":\"/avatar/2.png\",\"cost\":40000,\"skin_id\":2,\"imgurl\":\"/skin/2.png\"}," +
			"{\"name\":\"猪\",\"ename\":\"pig\",\"headimgurl\":\"/avatar/8.png\",\"cost\":50000,\"skin_id\":8,\"imgurl\":\"/skin/8.png\"}," +
			"{\"name\":\"牛\",\"ename\":\"cattle\",\"headimgurl\":\"/avatar/3.png\",\"cost\":50000,\"skin_id\":3,\"imgurl\":\"/skin/3.png\"}," +
			"{\"name\":\"象\",\"ename\":\"elephant\",\"headimgurl\":\"/avatar/5.png\",\"cost\":50000,\"skin_id\":5,\"imgurl\":\"/skin/5.png\"}]}," +
			"\"code\":200}";


		JsonObject jsonObj = new Gson().fromJson(json, JsonObject.class);

		int code = jsonObj.get("code").getAsInt();

		//验证通过
		if(code==200){
			JsonObject objData = jsonObj.get("data").getAsJsonObject();
			Gson gson = new Gson();
			// Gson fills ConfigInfo from data, and the skins are then parsed element by element
			// into SkinConfig objects and assigned to skinInfos explicitly.
			ConfigInfo info = gson.fromJson(objData, ConfigInfo.class);

			//解析皮肤配置
			JsonArray array = objData.get("skins").getAsJsonArray();
			ArrayList<SkinConfig> list = new ArrayList<SkinConfig>();
			for(JsonElement ele : array){
				SkinConfig skinConfigInfo = gson.fromJson(ele, SkinConfig.class);
				list.add(skinConfigInfo);
			}

			//using the skins
			info.skinInfos = list;
			listener.onSuccess(jsonObj.toString(), info);
		}else{
			listener.onFailure("auth fail");
		}





	}







	// 获取本地皮肤信息（不需要与服务端交互）
	public static void fetchSkins(SkinsCallback callback){

		// Wraps the stored ids as {data:{skin:[...]},message:"OK",code:"200"}, with code as a
		// string unlike fetchConfig's number, and passes both the text and the list to the
		// callback.
		JsonObject jsonObj = new JsonObject();

		// The cast holds because loadSkins always builds an ArrayList.
		ArrayList<Integer> skins = (ArrayList<Integer>) LoginUserStore.loadSkins();
		JsonObject obj = new JsonObject();
		obj.add(UserInfo.KEY_SKIN, new Gson().toJsonTree(skins, new TypeToken<List<Integer>>(){}.getType()));
		jsonObj.add("data", obj);
		jsonObj.addProperty("message", "OK");
		jsonObj.addProperty("code", "200");
		callback.onSkinList(jsonObj.toString(), skins);

	}


	/**
	 * 消耗道具（金币，护盾，体力值)
	 * @param needShield 消耗护盾值
	 * @param needSprite 体力值
	 * @param needCoin 消耗金币
	 * @param callback
	 */
	public static void consumeProperties(int needShield, int needSprite, final int needCoin, final ResultCallback callback){
		// Checks shield, then sprite, then coin, and saves the deductions only once all pass. For
		// example, with enough shield but too little coin, "金币不足" is reported and the shield is
		// kept.
		Logger.verbose("cosumeProperty + coin = " + needCoin);

		// A need of 0 or less skips both the check and the deduction for that item; e.g. shield 3
		// with need 2 gives 1 and passes, need 4 gives -1 and fails.
		if(needShield > 0) {
			int myShield = LoginUserStore.getShield();
			int newShield = myShield - needShield;
			if(newShield < 0) {
				callback.onFailure("护盾不足");
				return;
			}
		}

		if(needSprite > 0) {
			int mySprite = LoginUserStore.getSprite();
			int newSprite = mySprite - needSprite;
			if(newSprite < 0) {
				callback.onFailure("体力不足");
				return;
			}
		}
		if(needCoin > 0) {
			int myCoin = LoginUserStore.getCoin();
			int newCoin = myCoin - needCoin;
			if(newCoin < 0) {
				callback.onFailure("金币不足");
				return;
			}
			// Coin is saved inside its own check, but shield and sprite have already passed by
			// then, so no failure return follows this save.
			LoginUserStore.saveCoin(newCoin);
		}




		// Shield and sprite are read again at save time and reduced by the need, e.g. stored 3
		// with need 2 saves 1.
		if(needShield > 0) {
			LoginUserStore.saveShield(LoginUserStore.getShield() - needShield);
		}
		if(needSprite > 0) {
			LoginUserStore.saveSprite(LoginUserStore.getSprite() - needSprite);
		}
		callback.onSuccess();


	}

	/**
	 * Same check-then-save order as consumeProperties but without coin; the first shortage, shield
	 * before sprite, ends the call with its message and saves nothing.
	 */
	public static void consumeShieldAndSprite(int needShield, int needSprite, final ResultCallback callback){

		if(needShield > 0) {
			int myShield = LoginUserStore.getShield();
			int newShield = myShield - needShield;
			if(newShield < 0) {
				callback.onFailure("护盾不足");
				return;
			}
		}

		if(needSprite > 0) {
			int mySprite = LoginUserStore.getSprite();
			int newSprite = mySprite - needSprite;
			if(newSprite < 0) {
				callback.onFailure("体力不足");
				return;
			}
		}

		if(needShield > 0) {
			LoginUserStore.saveShield(LoginUserStore.getShield() - needShield);
		}
		if(needSprite > 0) {
			LoginUserStore.saveSprite(LoginUserStore.getSprite() - needSprite);
		}
		callback.onSuccess();


	}
	
	/**
	 * Compares the stored coin balance with needCoin first and reports code 0, with no message,
	 * when it is short. Shield and sprite shortages are found later by consumeProperties and
	 * arrive through onFailure with its text. The coin toast appears only for a positive needCoin.
	 */
	public static void consumeWithCoinCheck(final Context context, final int needShield, final int needSprite, final int needCoin, boolean autoStartExchange, final ResultWithCodeCallback callback) {
		UserInfo user = LoginUserStore.loadUserInfo();
        int myCoin = user.coin;
        if(myCoin < needCoin) {
            if(callback != null) {
                callback.onErrorCode(0);
            }
            return;
        }
        
        GameApi.consumeProperties(needShield, needSprite, needCoin, new ResultCallback() {

            @Override
            public void onSuccess() {
            	if(needCoin > 0){
                    String toastMsg = context.getString(R.string.coins_consumed_format, needCoin);
                    ToastUtils.showToast(toastMsg);
            	}
                if(callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                if(callback != null) {
                    callback.onFailure(errorMsg);
                }
            }
        });
	}
	
	/**
	 * Reports code 1 for too little shield and 2 for too little sprite, checking shield first, so
	 * shield 0 with need 1 gives 1 even if sprite is also short. Once both pass,
	 * consumeShieldAndSprite saves the deductions, and a toast names the sprite spent when
	 * needSprite is positive.
	 */
	public static void consumeWithShieldCheck(Context context, final int needShield, final int needSprite, boolean autoStartExchange, final ResultWithCodeCallback callback) {
        UserInfo user = LoginUserStore.loadUserInfo();
    	final int myShield = user.shield;
        if(myShield < needShield) {
        	// 护盾不足
            if(callback != null) {
            	callback.onErrorCode(1);
            }
            
            return;
        }
        
        final int mySprite = user.sprite;
        if(mySprite < needSprite) {
        	// 体力不足
        	if(callback != null) {
	            callback.onErrorCode(2);
	        }
            
            return;
        }
        
        consumeShieldAndSprite(needShield, needSprite, new ResultCallback() {
			
			@Override
			public void onSuccess() {
	        	if(needSprite > 0){
	    				ToastUtils.showToast("消耗掉" + needSprite + "个体力值");
	        	}

	        	if(callback != null) {
	        		callback.onSuccess();
	        	}
				
			}
			
			@Override
			public void onFailure(String errorMsg) {
				if(callback != null) {
	                callback.onFailure(errorMsg);
	            }
				
			}
		});
        
        
    }

	
	/**
	 * 返回配置中第一个已拥有的皮肤id；如果没有，返回-1
	 * @return
	 */
	public static int findFirstOwnedSkin() {
		// Walks the config order, not the owned order: config [17, 16, 10] with owned [10, 16]
		// returns 16.
		List<SkinConfig> ownedSkins = new ArrayList<SkinConfig>();
		List<SkinConfig> allConfigSkins = new ArrayList<SkinConfig>();
		allConfigSkins.addAll(ConfigManager.getInstance().getSkinInfos());
		ownedSkins.addAll(SkinManager.getInstance().getOwnedSkins());
		for(int i = 0 ; i < allConfigSkins.size() ; i++){
			SkinConfig configSkin = allConfigSkins.get(i);
			
			if (containsSkin(ownedSkins, configSkin.skin_id)) {
				return configSkin.skin_id;
			}
		}
		
		return -1;
	}
	
	/**
	 * Matches on skin_id alone, by a linear scan.
	 */
	private static boolean containsSkin(List<SkinConfig> skinList, int skinId) {
		for (SkinConfig s : skinList) {
			if (s.skin_id == skinId) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 根据得分解锁对应等级的皮肤
	 * @param context
	 * @param score 当前游戏得分
	 * @param callback
	 */
	public static void unlockSkinsForLevel(final Context context, final int score, final ResultCallback callback) {
		AppEventsLogger logger = AppEventsLogger.newLogger(context);
		
		// Scores fall into bands of 10000: below 10000 fails, 10000 to 19999 is level 1, and so on
		// up to 40000 to 49999 for level 4, while 50000 or more is level 5; e.g. 25000 selects
		// level2Skins.
		if (score < 10000) {
			callback.onFailure("");
			return;
		}
		
		final List<Integer> unlockedSkins;
		
		if (score < 20000) { 
			// Only the level's first id is checked; if it is already owned, the call reports
			// failure with an empty message and shows nothing. Otherwise an achieved-level app
			// event tagged with the level is logged before the dialog.
			boolean all = SkinManager.getInstance().skinIds.contains(AvatarResources.level1Skins[0]);
			if (!all) {
				unlockedSkins = Arrays.asList(AvatarResources.level1Skins);
				Bundle level = new Bundle();
				level.putString("fb_level", "level_1");
				logger.logEvent(AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL, level);
			} else {
				callback.onFailure("");
				return;
			}
			
		} else if (score < 30000) {
			boolean all = SkinManager.getInstance().skinIds.contains(AvatarResources.level2Skins[0]);
			if (!all) {
				unlockedSkins = Arrays.asList(AvatarResources.level2Skins);
				Bundle level = new Bundle();
				level.putString("fb_level", "level_2");
				logger.logEvent(AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL, level);
			} else {
				callback.onFailure("");
				return;
			}
			
		
		} else if (score < 40000) {
			boolean all = SkinManager.getInstance().skinIds.contains(AvatarResources.level3Skins[0]);
			if (!all) {
				unlockedSkins = Arrays.asList(AvatarResources.level3Skins);
				Bundle level = new Bundle();
				level.putString("fb_level", "level_3");
				logger.logEvent(AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL, level);
			} else {
				callback.onFailure("");
				return;
			}
				
		} else if (score < 50000) {
			boolean all = SkinManager.getInstance().skinIds.contains(AvatarResources.level4Skins[0]);
			if (!all) {
				unlockedSkins = Arrays.asList(AvatarResources.level4Skins);
				Bundle level = new Bundle();
				level.putString("fb_level", "level_4");
				logger.logEvent(AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL, level);
			} else {
				callback.onFailure("");
				return;
			}
			
		} else {
			boolean all = SkinManager.getInstance().skinIds.contains(AvatarResources.level5Skins[0]);
			if (!all) {
				unlockedSkins = Arrays.asList(AvatarResources.level5Skins);
				Bundle level = new Bundle();
				level.putString("fb_level", "level_5");
				logger.logEvent(AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL, level);
			} else {
				callback.onFailure("");
				return;
			}
		}
		
		showSkinUnlockDialog(context, unlockedSkins, callback);
	}
	
	/**
	 * The ids are added to SkinManager right after the dialog is shown, not when it closes, so
	 * ownership is recorded even before the player responds.
	 */
	public static void showSkinUnlockDialog(Context context, List<Integer> unlockedSkinIds, final ResultCallback callback) {
		SkinUnlockDialog dialog = new SkinUnlockDialog(context);
		dialog.setData(unlockedSkinIds);
    	
		dialog.setCallback(new BoolCallback() {
			
			@Override
			public void onResult(boolean ok) {
				// Called for any dialog result, whether ok is true or false.
				if(callback != null) {
					callback.onSuccess();
				}
			}
		});
    	
    	DialogManager.showViewDialog(context, dialog, 1);	
    	
    	// 更新皮肤数据
    	SkinManager.getInstance().skinIds.addAll(unlockedSkinIds);
    	// An empty list leaves the stored skins untouched.
    	if(unlockedSkinIds.isEmpty() == false) {
    		LoginUserStore.saveSkins(SkinManager.getInstance().skinIds);
    	}
	}





}
