/*
 * Static helpers that open the bundled login page in ABaseActivity and test for a stored session;
 * openLogin is openLoginWithParams with no params.
 */
package io.ubt.alaeat.customer.manager;

import android.content.Context;
import android.content.Intent;

import text.StringUtil;

import io.ubt.alaeat.customer.activity.ABaseActivity;

import java.util.Map;

import json.JsonUtil;

public class LoginHelper {
    public static void openLogin(Context context) {
        openLoginWithParams(context, null);
    }

    public static void openLoginWithParams(Context context, Map<String, String> params) {
        Intent intent = new Intent(context, ABaseActivity.class);
        intent.putExtra("defaultBgResId", 0);
        intent.putExtra("url", "file:///android_asset/page/view/login.html");
        intent.putExtra("leftBtnType", 0);
        intent.putExtra("animInIndex", 7);
        intent.putExtra("animOutIndex", 0);
        // Params travel as one JSON string under the params extra; with null params that extra is
        // absent rather than empty.
        if (params != null) {
            intent.putExtra("params", JsonUtil.toJson(params));
        }
        context.startActivity(intent);
    }


    public static boolean isLoggedIn(Context context) {
        UserInfoManager.UserInfo userInfo = UserInfoManager.create(context).loadUserInfo();
        return userInfo != null && !StringUtil.isEmpty(userInfo.getSessionId());
    }
}
