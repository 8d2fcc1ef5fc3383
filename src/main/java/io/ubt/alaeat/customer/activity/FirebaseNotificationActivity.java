/*
 * Handles a tapped push notification. It reads businessType and noticeId from the intent, marks
 * the notice read through CustomerApi (with the session id when a user is stored), then opens the
 * matching web page in ABaseActivity or passes cloud-link extras to MainActivity. A missing
 * noticeId, a null or unknown type, and cases that lack their needed extra all end in
 * MainActivity. finish and onRestart also start MainActivity, and onNewIntent keeps the newer
 * intent so that getIntent returns it.
 */
package io.ubt.alaeat.customer.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import app.network.CustomerApi;

import io.ubt.alaeat.customer.manager.UserInfoManager;

import json.JsonMap;

public class FirebaseNotificationActivity extends AppCompatActivity {

    /**
     * Latest intent from onNewIntent; it is null until then, so onCreate of a new instance reads
     * the launch intent.
     */
    private Intent pendingIntent;

    @Override
    public void finish() {
        // MainActivity is started after finishing, so every finish call leads to the home screen.
        super.finish();
        openMainActivity();
    }

    @Override
    public Intent getIntent() {
        if (pendingIntent != null) {
            return pendingIntent;
        } else {
            return super.getIntent();
        }
    }

    /**
     * A non-default fontScale is reset to the defaults, whose scale is 1, so text ignores the
     * system font size.
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        if (resources.getConfiguration().fontScale != 1) {
            final android.content.res.Configuration configuration = new android.content.res.Configuration();
            configuration.setToDefaults();
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    /**
     * Opens the order detail page with params {"orderId": orderId}, serialized through JsonMap.
     */
    private void openOrderDetail(final String orderId) {
        Intent intent = new Intent(this, ABaseActivity.class);
        intent.putExtra("defaultBgResId", 0);
        intent.putExtra("url", "file:///android_asset/page/view/order-detail.html");
        intent.putExtra("leftBtnType", 1);
        intent.putExtra("animOutIndex", 0);
        intent.putExtra("params", new JsonMap() {{
            put("orderId", orderId);
        }}.toJsonString());
        intent.putExtra("title", "Order Details");
        startActivity(intent);

    }


    /**
     * Works like openOrderDetail, but the points page receives {"noticeApi": noticeApi}.
     */
    private void openPointsHistory(final String noticeApi) {
        Intent intent = new Intent(this, ABaseActivity.class);
        intent.putExtra("defaultBgResId", 0);
        intent.putExtra("url", "file:///android_asset/page/view/mine-points-new.html");
        intent.putExtra("leftBtnType", 1);
        intent.putExtra("animOutIndex", 0);
        intent.putExtra("title", "Points History");
        intent.putExtra("params", new JsonMap() {{
            put("noticeApi", noticeApi);
        }}.toJsonString());
        startActivity(intent);
    }

    private void openMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.fontScale != 1)//非默认值
            getResources();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String businessType = intent.getStringExtra("businessType");
        String noticeId = intent.getStringExtra("noticeId");
        // Without a noticeId there is nothing to mark read or open, so MainActivity opens.
        if (noticeId == null || noticeId.isEmpty()) {
            openMainActivity();
            return;
        }
        String  sessionId = null;
        // sessionId stays null when no user is stored; loadUserInfo is called a second time to
        // read it.
        if(UserInfoManager.create(this).loadUserInfo()!=null){
            sessionId =  UserInfoManager.create(this).loadUserInfo().getSessionId();
        }
        // noticeId must parse as a long; otherwise parseLong throws NumberFormatException before
        // any routing happens.
        CustomerApi.getInstance().markNoticeRead(this, Long.parseLong(noticeId), sessionId, null);

        // Each handled case starts its screen and returns; a break falls through to
        // openMainActivity at the end.
        if (businessType != null) {
            Intent i;
            String name;
            switch (businessType) {
                case "COUPONS":
                    i = new Intent(this, ABaseActivity.class);
                    i.putExtra("defaultBgResId", 0);
                    i.putExtra("url", "file:///android_asset/page/view/promotion-list.html");
                    i.putExtra("leftBtnType", 1);
                    i.putExtra("animOutIndex", 0);
                    i.putExtra("title", "Promotions");
                    i.putExtra("params", "{\"isShowUseNow\":false}");
                    startActivity(i);
                    return;
                case "REVIEW":
                    i = new Intent(this, ABaseActivity.class);
                    i.putExtra("defaultBgResId", 0);
                    i.putExtra("url", "file:///android_asset/page/view/mine-review-list.html");
                    i.putExtra("leftBtnType", 1);
                    i.putExtra("animOutIndex", 0);
                    i.putExtra("title", "Review List");
                    startActivity(i);
                    return;
                // POINT and POINTS_REDEEM_REWARD open the same page and differ only in showType,
                // Points or Rewards.
                case "POINT":
                    i = new Intent(this, ABaseActivity.class);
                    i.putExtra("url", "file:///android_asset/page/view/mine-points-new.html");
                    i.putExtra("animOutIndex", 0);
                    String params = new JsonMap() {{
                        put("showType", "Points");
                    }}.toJsonString();
                    i.putExtra("params", params);
                    startActivity(i);
                    return;
                case "POINTS_REDEEM_REWARD":
                    i = new Intent(this, ABaseActivity.class);
                    i.putExtra("url", "file:///android_asset/page/view/mine-points-new.html");
                    i.putExtra("animOutIndex", 0);
                    String paramsRewards = new JsonMap() {{
                        put("showType", "Rewards");
                    }}.toJsonString();
                    i.putExtra("params", paramsRewards);
                    startActivity(i);
                    return;
                case "REFERRAL":
                    String noticeApi = intent.getStringExtra("api");
                    // REFERRAL without an api extra falls back to MainActivity.
                    if (TextUtils.isEmpty(noticeApi)) {
                        break;
                    }
                    openPointsHistory(noticeApi);
                    return;
                case "ORDER":
                    name = intent.getStringExtra("orderId");
                    if (TextUtils.isEmpty(name)) {
                        break;
                    }
                    openOrderDetail(name);
                    return;
                case "CLOUD_NOTICE":
                    String linkType = intent.getStringExtra("linkType");
                    // Only linkType "0" falls back; a missing linkType is not "0", so it is also
                    // forwarded to MainActivity with the link extras.
                    if(!"0".equals(linkType)) {
                        String linkUrl = intent.getStringExtra("linkUrl");
                        String linkH5PageId = intent.getStringExtra("linkH5PageId");
                        i = new Intent(this, MainActivity.class);
                        i.putExtra("cloud_push", "cloud_push");
                        i.putExtra("linkType", linkType);
                        i.putExtra("linkUrl", linkUrl);
                        i.putExtra("linkH5PageId", linkH5PageId);
                        name = " ";
                        i.putExtra("name", name);
                        startActivity(i);
                        return;
                    }
                    break;

            }
        }

        // Reached for a null or unknown businessType and for every case that broke out of the
        // switch.
        openMainActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            return;
        }
        // Stored so that getIntent returns it; the routing in onCreate does not run again for it.
        pendingIntent = intent;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        openMainActivity();
    }
}
