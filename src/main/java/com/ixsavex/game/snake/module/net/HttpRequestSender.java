/*
 * Sends each API call as an HTTP POST through one shared async client. sendRequest adds common
 * version, device, channel and session parameters to the caller's map, joins the map into a query
 * string sorted by key, and passes that through SkApplication.translate. The result is posted as
 * the UTF-8 body to requestUrl, and the response goes to the given handler.
 */
package com.ixsavex.game.snake.module.net;

import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.ResponseHandlerInterface;
import com.ixsavex.game.snake.base.SkApplication;
import com.ixsavex.game.snake.helper.device.DeviceIdHelper;
import com.ixsavex.game.snake.module.avatar.AppInfo;
import com.ixsavex.game.snake.module.login.LoginUserStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

import cz.msebera.android.httpclient.entity.StringEntity;

/**
 * 网络请求发送类
 */
public class HttpRequestSender {
  //--------------------------------------------------static 属性
  public static final String PACKAGE_NAME = "com.ixsavex.game.snake.module.net.b";
  //--------------------------------------------------域  
  private static AsyncHttpClient httpClient;
  
  /**
   * 客户端调用接口，供各网络模块调用
   */
  public static void sendRequest(String requestUrl, HashMap<String, String> param, ResponseHandlerInterface handler) {
    // Created on the first request and reused afterwards.
    if (httpClient == null) {
      httpClient = new AsyncHttpClient();
    }
    // A caller's map is written to directly, and the common keys replace any caller values of the
    // same name.
    if (param == null) {
      param = new HashMap<String, String>();
    }
    //添加各种通用参数
    param.put("platform", "2");
    param.put("version", AppInfo.getVersionName());
    param.put("version_code", AppInfo.getVersionCode() + "");
    param.put("device_id", DeviceIdHelper.getDid());
    //channel
    param.put("market", AppInfo.getChannel());
    param.put("channel", AppInfo.getChannel());
    //push channel
    param.put("push_channel", "2");
    param.put("push_id", "111111111222222223333333344444444");
    
    param.put("pack", "%s");
    param.put("hash", "%s");
       
    // uid and sid are sent only when a uid is stored; getUid falls back to an empty string, so a
    // user who never logged in sends neither.
    String uid = LoginUserStore.getUid();
    if(TextUtils.isEmpty(uid) == false) {
    	param.put("uid", uid);
    	param.put("sid", LoginUserStore.getSid());
    }
    
    //encode
    String signedQuery = buildSignedQuery(requestUrl, param);
    String realUrl = SkApplication.getInstance().translate(signedQuery);
      
    // The body is the translated string, not form fields, and context and content type are passed
    // as null; if building the entity throws, the error is printed and nothing is sent, so the
    // handler is never called.
    try {
      StringEntity entity = new StringEntity(realUrl, "UTF-8");
      httpClient.post(null, requestUrl,entity, null, handler);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  /**
   * 把参数按照key排序
   * @param requestUrl
   * @param param
   * @return
   */
    private static String buildSignedQuery(String requestUrl, HashMap<String, String> param) {
        //一定要按照字符串排序
        //对参数的key进行排序
        //1. 把所有参数整理成key=value形式，存入list 放入list
        //例如 list包含：a=b,c=d,...
        List<String> list = new ArrayList<>();
        // Each entry becomes key=value, with the value appended as it is, without URL encoding.
        Set<Entry<String, String>> entrySet = param.entrySet();
        Iterator<Entry<String, String>> iterator = entrySet.iterator();
        while (iterator.hasNext()) {
            Entry<String, String> entry = iterator.next();
            String key = entry.getKey();
            String value = entry.getValue();
            list.add(key + "=" + value);
        }

        //2. 对key进行排序 比较=前的字符串
        Collections.sort(list, new Comparator<String>() {
            // Orders by the text before the first '=', using String.compareTo, so push_channel
            // sorts before push_id.
            public int compare(String item, String item1) {
                return compareKeys(item, item1);
            }

            public int compareKeys(String key1, String key2) {
                //key1格式为 key=vlue
                int index1 = key1.indexOf("=");
                String str1 = key1.substring(0, index1);
                //key2格式为 key=vlue
                int index2 = key2.indexOf("=");
                String str2 = key2.substring(0, index2);
                return str1.compareTo(str2);
            }
        });

        // Joins with '&', e.g. {version=1, channel=c, uid=7} gives channel=c&uid=7&version=1.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            String item = list.get(i);
            if (i == 0) {
                sb.append(item);
            } else {
                sb.append("&");
                sb.append(item);
            }
        }

        return sb.toString();
    }
  
}
