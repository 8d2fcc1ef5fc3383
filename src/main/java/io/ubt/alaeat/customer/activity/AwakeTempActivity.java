/*
 * Acts as a short-lived relay screen: it reads the businessType extra, decides whether this app
 * still has a running task, stores that outcome in the NOTIFICATION_DIE_TURN_STATE preference,
 * starts the next screen and then finishes. getAppRunState turns the running-task list into 0 (no
 * task for the package), 1 (its task is in front) or 2 (its task exists but is not in front).
 * onCreate calls it only when businessType is non-empty. A live app goes straight to the
 * promotions web page; otherwise LauncherActivity is started with a custom action and the same
 * flag as an extra.
 */
package io.ubt.alaeat.customer.activity;

import toast.ToastHelper;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import app.util.AppInfoUtil;
import app.util.PrefUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AwakeTempActivity extends AppCompatActivity {

    /**
     *判断应用在前台在后台还是死掉了
     **/
    public static int getAppRunState(Context context, String packageName) {
        // getRunningTasks returns at most 20 tasks, most recent first; on newer Android releases
        // it may list only this app's own tasks, among them the one just opened for this activity.
        // A task holding nothing but this activity says nothing of the app and is passed over.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Copying into an ArrayList lets the loop below remove entries from the copy rather than
        // from the list the system returned.
        List<ActivityManager.RunningTaskInfo> tasksInfo = new ArrayList<>(activityManager.getRunningTasks(20));
        for (Iterator<ActivityManager.RunningTaskInfo> it = tasksInfo.iterator(); it.hasNext(); ) {
            ActivityManager.RunningTaskInfo task = it.next();
            if (task.numActivities == 1 && AwakeTempActivity.class.getName().equals(task.topActivity.getClassName())) {
                it.remove();
            }
        }
        if (tasksInfo.isEmpty()) {
            return 0;
        }
        // Entries are ordered most recent first, so a match at index 0 means the app's task is in
        // front and the result is 1.
        if (tasksInfo.get(0).topActivity.getPackageName().equals(packageName)) {
            return 1;
        }
        // Any later match means the app still has a task behind another one; for example, a list
        // of [other app, this app] yields 2.
        for (ActivityManager.RunningTaskInfo taskInfo : tasksInfo) {
            if (taskInfo.topActivity.getPackageName().equals(packageName)) {
                return 2;
            }
        }
        return 0;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String packageName = AppInfoUtil.getPackageName(this);
        Intent intent;

        String businessType = getIntent().getStringExtra("businessType");

        ToastHelper.show(AwakeTempActivity.this, "应用启动啦="+packageName+businessType);
        if (businessType != null && !TextUtils.isEmpty(businessType)) {
            int appRunState = getAppRunState(this, packageName);
            ToastHelper.show(AwakeTempActivity.this, "应用启动状态="+appRunState);
            // States 1 and 2 are treated alike: a task exists, so the flag becomes -1 and the
            // promotions page opens directly.
            if (appRunState != 0) {
                Log.e("日志NotificationReceiver", "程序在运行the app process is alive");
                //如果在前台或者后台没有死掉
                PrefUtils.put(this,"NOTIFICATION_DIE_TURN_STATE", -1);
                intent = new Intent(this, ABaseActivity.class);
                intent.putExtra("defaultBgResId", 0);
                intent.putExtra("url", "file:///android_asset/page/view/promotion-list.html");
                intent.putExtra("leftBtnType", 1);
                intent.putExtra("animOutIndex", 0);
                intent.putExtra("title", "Promotions");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                PrefUtils.put(this,"NOTIFICATION_DIE_TURN_STATE", 1);
                intent = new Intent(this, LauncherActivity.class);
                intent.setAction("android.intent.chen.CALL");
                intent.putExtra("NOTIFICATION_DIE_TURN_STATE", 1);
                Log.e("【日志】", "程序不在后台运行，开始启动跳转");
            }
        } else {
            //跳转到首页
            PrefUtils.put(this,"NOTIFICATION_DIE_TURN_STATE", 1);
            // With no business type there is nothing to route, so this takes the same launcher
            // path as a dead process.
            intent = new Intent(this, LauncherActivity.class);
            intent.setAction("android.intent.chen.CALL");
            intent.putExtra("NOTIFICATION_DIE_TURN_STATE", 1);
            Log.e("【日志】", "程序不在后台运行，开始启动跳转");
        }
        startActivity(intent);

        // finish comes right after startActivity so this activity does not stay in the back stack
        // behind the screen it opened.
        finish();
    }



}
