package jsbridge;

import android.content.Context;
import android.webkit.JavascriptInterface;

import io.ubt.alaeat.customer.manager.UserInfoManager;
import json.JsonUtil;

/**
 * The "user" interface of the pages: the signed-in user the app keeps. A page that logs in hands
 * over the login result, and one that logs out clears it.
 */
public class UserJsBridge {
    private final Context context;

    public UserJsBridge(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public String getUserInfo() {
        // Serialises whatever loadUserInfo returns; fastjson writes a null value as the text null.
        return JsonUtil.toJson(UserInfoManager.create(context).loadUserInfo());
    }

    @JavascriptInterface
    public void saveUserInfo(String loginResult) {
        // loginResult is JSON text; it is parsed to a map before UserInfo is built from it.
        UserInfoManager.create(context).saveUserInfo(UserInfoManager.UserInfo.fromLoginResult(JsonUtil.parseMap(loginResult)));
    }

    @JavascriptInterface
    public void clearUserInfo() {
        UserInfoManager.create(context).clearUserInfo();
    }
}
