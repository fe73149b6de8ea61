/*
 * Persists the logged-in user in a private shared-preferences file, one key per UserInfo field,
 * named by the UserInfo key constants. saveUserInfo and loadUserInfo move a whole profile. The
 * single-value save and get methods replace or read one key each and commit at once, so callers
 * such as GameApi see the change on their next read. Skin ids are kept separately as a JSON array
 * string. Every method is static and shares the one preferences instance.
 */
package com.ixsavex.game.snake.module.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixsavex.game.snake.base.SkApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class LoginUserStore {

    /**
     * Looked up once, when the class is first used, from the application instance.
     */
    private static SharedPreferences prefs = SkApplication.getInstance().getSharedPreferences("login_user", Context.MODE_PRIVATE);

    public static void saveUserInfo(UserInfo mUserInfo){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(UserInfo.KEY_UID, mUserInfo.uid);
        editor.putString(UserInfo.KEY_NICKNAME, mUserInfo.nickname);
        editor.putInt(UserInfo.KEY_GENDER, mUserInfo.gender);
        editor.putInt(UserInfo.KEY_AGE, mUserInfo.age);
        editor.putString(UserInfo.KEY_AVATAR, mUserInfo.avatar);
        editor.putLong(UserInfo.KEY_REGISTER_TIME, mUserInfo.register_time);
        editor.putString(UserInfo.KEY_REGISTER_DEVICE_ID, mUserInfo.register_device_id);
        editor.putInt(UserInfo.KEY_REGISTER_PLATFORM, mUserInfo.register_platform);
        editor.putString(UserInfo.KEY_QQ_UID, mUserInfo.qq_uid);
        editor.putString(UserInfo.KEY_WECHAT_UID, mUserInfo.wechat_uid);
        editor.putInt(UserInfo.KEY_COIN, mUserInfo.coin);
        editor.putInt(UserInfo.KEY_SPRITE, mUserInfo.sprite);
        editor.putInt(UserInfo.KEY_SHIELD, mUserInfo.shield);
        editor.putLong(UserInfo.KEY_NICKNAME_UPDATE_TIME, mUserInfo.nickname_update_time);
        editor.putInt(UserInfo.KEY_PUSH_CHANNEL, mUserInfo.push_channel);
        editor.putString(UserInfo.KEY_PUSH_ID, mUserInfo.push_id);

        editor.putInt(UserInfo.KEY_LOGIN_TYPE, mUserInfo.login_type);
        editor.putString(UserInfo.KEY_SID, mUserInfo.sid);

        // saveSkins commits through its own editor, so the skins are written before the rest of
        // the profile; mUserInfo.skin must not be null, since a throw there leaves the other
        // edited fields uncommitted.
        saveSkins(mUserInfo.skin);

        editor.commit();
    }

    public static UserInfo loadUserInfo(){
        UserInfo info = new UserInfo();
        // The uid fallback here is "-1", but getUid falls back to an empty string;
        // HttpRequestSender tests getUid for emptiness, so the two defaults are not
        // interchangeable.
        info.uid = prefs.getString(UserInfo.KEY_UID, "-1");
        info.nickname = prefs.getString(UserInfo.KEY_NICKNAME, "");
        info.gender = prefs.getInt(UserInfo.KEY_GENDER, 0);
        info.age = prefs.getInt(UserInfo.KEY_AGE, 0);
        info.avatar = prefs.getString(UserInfo.KEY_AVATAR, "");
        info.register_time = prefs.getLong(UserInfo.KEY_REGISTER_TIME, 0);
        info.register_device_id = prefs.getString(UserInfo.KEY_REGISTER_DEVICE_ID, "");
        info.register_platform = prefs.getInt(UserInfo.KEY_REGISTER_PLATFORM, 0);
        info.qq_uid = prefs.getString(UserInfo.KEY_QQ_UID, "");
        info.wechat_uid = prefs.getString(UserInfo.KEY_WECHAT_UID, "");
        info.coin = prefs.getInt(UserInfo.KEY_COIN, 0);
        info.sprite = prefs.getInt(UserInfo.KEY_SPRITE, 0);
        info.shield = prefs.getInt(UserInfo.KEY_SHIELD, 0);
        info.nickname_update_time = prefs.getLong(UserInfo.KEY_NICKNAME_UPDATE_TIME, 0);
        info.push_channel = prefs.getInt(UserInfo.KEY_PUSH_CHANNEL, 0);
        info.push_id = prefs.getString(UserInfo.KEY_PUSH_ID, "");

        // Fallback 1 equals UserInfo.LOGIN_TYPE_VISITOR, so a store that was never written reads
        // as a visitor; getLoginType uses the same default.
        info.login_type = prefs.getInt(UserInfo.KEY_LOGIN_TYPE, 1);
        info.sid = prefs.getString(UserInfo.KEY_SID, "");

        info.skin = loadSkins();

        return info;
    }

    public static void saveGoogleUid(String item){
        prefs.edit().putString(UserInfo.KEY_GOOGLE_UID, item).commit();
    }

    public static void saveCoin(int item){
        prefs.edit().putInt(UserInfo.KEY_COIN, item).commit();
    }

    public static void saveShield(int item){
        prefs.edit().putInt(UserInfo.KEY_SHIELD, item).commit();
    }

    public static void saveSprite(int item){
        prefs.edit().putInt(UserInfo.KEY_SPRITE, item).commit();
    }

    public static void saveNickname(String item){
        prefs.edit().putString(UserInfo.KEY_NICKNAME, item).commit();
    }

    public static void saveGender(int item){
        prefs.edit().putInt(UserInfo.KEY_GENDER, item).commit();;
    }

    public static void saveAvatar(String item){
        prefs.edit().putString(UserInfo.KEY_AVATAR, item).commit();
    }

    public static void saveAge(int item){
        prefs.edit().putInt(UserInfo.KEY_AGE, item).commit();
    }

    public static String getGoogleUid(){
        return prefs.getString(UserInfo.KEY_GOOGLE_UID, "");
    }

    public static String getUid(){
        return prefs.getString(UserInfo.KEY_UID, "");
    }

    public static String getSid(){
        return prefs.getString(UserInfo.KEY_SID, "");
    }

    public static String getAvatar(){
        return prefs.getString(UserInfo.KEY_AVATAR, "");
    }

    public static int getLoginType(){
        return prefs.getInt(UserInfo.KEY_LOGIN_TYPE, 1);
    }

    public static int getShield() {
        return prefs.getInt(UserInfo.KEY_SHIELD, 0);
    }

    public static int getSprite() {
        return prefs.getInt(UserInfo.KEY_SPRITE, 0);
    }

    public static int getCoin(){
        return prefs.getInt(UserInfo.KEY_COIN, 0);
    }

    /**
     * With nothing stored this is true, because getLoginType falls back to 1.
     */
    public static boolean isVisitor(){
        return getLoginType() == UserInfo.LOGIN_TYPE_VISITOR;
    }

    public static boolean isQq(){
        return getLoginType() == UserInfo.LOGIN_TYPE_QQ;
    }

    /**
     * Kept under its own key, outside the profile keys, so saveUserInfo never overwrites it.
     */
    public static void saveVisitorNick(String nick){
        prefs.edit().putString("visitor_nick", nick).commit();
    }

    public static String getVisitorNick(){
        return prefs.getString("visitor_nick", "");
    }

    /**
     * Stores the ids as JSON array text, e.g. [17, 16] becomes "[17,16]"; a null element throws
     * when it is unboxed.
     */
    public static void saveSkins(List<Integer> skins){
        // ArrayList to JSONArray
        JSONArray jsonArr = new JSONArray();
        for (Integer skin : skins){
            jsonArr.put((int)skin);
        }
        prefs.edit().putString(UserInfo.KEY_SKIN, jsonArr.toString()).commit();
    }

    /**
     * Never returns null: an empty store parses the default "[]" to an empty list, and a parse
     * error is logged while any ids read before it are kept, e.g. "[3,5]" gives [3, 5].
     */
    public static List<Integer> loadSkins(){
        List<Integer> skins = new ArrayList<Integer>();
        // JSONArray to ArrayList
        try {
            String str = prefs.getString(UserInfo.KEY_SKIN, "[]");
            JSONArray jsonArr = new JSONArray(str);
            for(int i=0; i<jsonArr.length(); i++){
                skins.add(jsonArr.getInt(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return skins;
    }

}
