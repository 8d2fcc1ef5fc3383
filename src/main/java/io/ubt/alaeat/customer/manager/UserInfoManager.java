/*
 * Stores the signed-in member as one JSON string under the key userInfo in PrefsStore and parses
 * it back on every load. Instances created per call therefore hold no cached copy and share state
 * only through storage and the static listener list. saveUserInfo records the member id for
 * analytics, writes the JSON, then calls every listener, while clearUserInfo only removes the
 * entry and notifies no one. UserInfo is the stored shape, filled from a login response by
 * fromLoginResult.
 */
package io.ubt.alaeat.customer.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

import json.JsonMap;

import json.JsonUtil;

import app.util.PrefsStore;

import analytics.AnalyticsHelper;

public class UserInfoManager {


    /**
     * The list is static, so a listener added through one instance is called after a save through
     * any other. It keeps duplicates: a listener added twice runs twice, and removeListener drops
     * one occurrence.
     */
    static List<UserInfoListener> listeners = new ArrayList<>();

    public static UserInfoManager create(Context context) {
        return new UserInfoManager(context);
    }

    private Context context;

    /**
     * Listeners are called on the saving thread in the order they were added. A listener that adds
     * or removes listeners during the call makes the for-each loop throw
     * ConcurrentModificationException.
     */
    private void notifyListeners(UserInfo userInfo) {
        for (UserInfoListener listener: listeners) {
            listener.onUserInfoChanged(userInfo);
        }
    }

    public UserInfoManager(Context context) {
        this.context = context;
    }

    /**
     * Storage is read anew on each call, so the result reflects the latest save or clear. Changing
     * the returned object does not change storage until it is saved.
     */
    public UserInfo loadUserInfo() {
        String json = PrefsStore.getInstance().getString(context, "userInfo");
        return JsonUtil.parseObject(json, UserInfo.class);
    }

    public void addListener(UserInfoListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * Listeners are not notified, and a later loadUserInfo finds no stored JSON to parse.
     */
    public void clearUserInfo() {
        PrefsStore.getInstance().remove(context, "userInfo");
    }

    /**
     * A null user is ignored entirely. Listeners run after the write, so a listener calling
     * loadUserInfo already sees the new data.
     */
    public void saveUserInfo(UserInfo userInfo) {
        if (userInfo != null) {
            // analytics user login
            AnalyticsHelper.getInstance().setUserId(userInfo.getId());
            String json = JsonUtil.toJson(userInfo);
            PrefsStore.getInstance().putString(context, "userInfo", json);
            notifyListeners(userInfo);
        }
    }

    public void removeListener(UserInfoListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    @Keep
    public static class UserInfo {

        private String id;

        private String firstName;

        private String lastName;

        private String email;

        private String phone;

        private String defaultPayMethod;

        /**
         * Defaults to 0; fromLoginResult sets it to 1 when the response carries a non-empty
         * sessionId.
         */
        private int isLogin=0;

        private String sessionId;

        private String memberCode;

        private String authCode;

        private String pointsBalance;

        private boolean forceUpdate;

        private boolean hasNewVersion;

        private String downloadUrl;

        private String version;



        /**
         * Starts from the member object, or an empty UserInfo when that is absent, then overlays
         * top-level fields. Each of the four strings is copied only when non-empty: a member
         * sessionId "s1" with a top-level sessionId "" keeps "s1", and isLogin keeps the member's
         * value. The two flags are always overwritten, and missing ones become false.
         */
        public static UserInfo fromLoginResult(JsonMap result) {
            Log.e("【用户数据】","用户信息");
            UserInfo userInfo = result.getObject("member", UserInfo.class);
            if (userInfo == null) {
                userInfo = new UserInfo();
            }
            String sessionIdStr = result.getString("sessionId");
            String authCodeStr = result.getString("authCode");
            String versionStr = result.getString("version");
            String downloadUrlStr = result.getString("downloadUrl");

            if(sessionIdStr!=null && !TextUtils.isEmpty(sessionIdStr)){
                userInfo.setSessionId(result.getString("sessionId"));
                userInfo.setIsLogin(1);
            }
            if(authCodeStr!=null && !TextUtils.isEmpty(authCodeStr)){
                userInfo.setAuthCode(result.getString("authCode"));
            }
            if(versionStr!=null && !TextUtils.isEmpty(versionStr)){
                userInfo.setVersion(result.getString("version"));
            }
            if(downloadUrlStr!=null && !TextUtils.isEmpty(downloadUrlStr)){
                userInfo.setDownloadUrl(result.getString("downloadUrl"));
            }
            // getBoolean can return null for a missing key; the check turns that into false
            // instead of a NullPointerException on unboxing.
            boolean isForceUpdate = result.getBoolean("forceUpdate")==null?false:result.getBoolean("forceUpdate");
            boolean isHasNewVersion = result.getBoolean("hasNewVersion")==null?false:result.getBoolean("hasNewVersion");

            userInfo.setForceUpdate(isForceUpdate);
            userInfo.setHasNewVersion(isHasNewVersion);
            return userInfo;
        }

        public int getIsLogin() {
            return isLogin;
        }

        public void setIsLogin(int isLogin) {
            this.isLogin = isLogin;
        }

        public String getSessionId() {
            return sessionId;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }

        public String getAuthCode() {
            return authCode;
        }

        public void setAuthCode(String authCode) {
            this.authCode = authCode;
        }

        public boolean isForceUpdate() {
            return forceUpdate;
        }

        public boolean isHasNewVersion() {
            return hasNewVersion;
        }

        public void setForceUpdate(boolean forceUpdate) {
            this.forceUpdate = forceUpdate;
        }

        public void setHasNewVersion(boolean hasNewVersion) {
            this.hasNewVersion = hasNewVersion;
        }

        public String getId() {
            return id;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getEmail() {
            return email;
        }

        public String getPhone() {
            return phone;
        }

        public String getDefaultPayMethod() {
            return defaultPayMethod;
        }

        public String getMemberCode() {
            return memberCode;
        }

        public String getPointsBalance() {
            return pointsBalance;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public String getVersion() {
            return version;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setFirstName(String firstName) {
            this.firstName = firstName;
        }

        public void setLastName(String lastName) {
            this.lastName = lastName;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setPointsBalance(String pointsBalance) {
            this.pointsBalance = pointsBalance;
        }

        public void setDefaultPayMethod(String defaultPayMethod) {
            this.defaultPayMethod = defaultPayMethod;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public void setMemberCode(String memberCode) {
            this.memberCode = memberCode;
        }

        public void setVersion(String version) {
            this.version = version;
        }
    }

    /**
     * Called by saveUserInfo with the object just saved; clearUserInfo never calls it.
     */
    public interface UserInfoListener{
        void onUserInfoChanged(UserInfo userInfo);
    }
}
