/*
 * Handles Firebase Cloud Messaging callbacks. Data messages can request a page, send a local
 * broadcast or do nothing, and a notification payload becomes a system notification. For
 * businessType ACTIVITY or LUCKY_DRAW with an api value, CustomerApi.openNotificationPage answers
 * through messageHandler, which passes the result to showHtmlDialog. That method opens a popup
 * over the current screen, or with none stores a PendingAction that the receiver registered in
 * onCreate runs when the main-activity-created broadcast arrives. showNotification picks the tap
 * target from businessType and posts each notification under its own id. Refreshed tokens go to
 * PushTokenSync.
 */
package io.ubt.alaeat.customer.component.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.alaeat.customer.android.spotmini.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import io.ubt.alaeat.customer.Constants;
import io.ubt.alaeat.customer.activity.FirebaseNotificationActivity;
import io.ubt.alaeat.customer.activity.MainActivity;

import app.network.CustomerApi;
import app.popup.PopupManager;
import app.util.LogUtils;
import app.util.NavigationStack;
import app.util.PushTokenSync;

import java.util.Map;

import json.JsonMap;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private final String TAG = MyFirebaseMessagingService.class.getSimpleName();
    /**
     * Id for the next posted notification, post-incremented in showNotification so successive
     * notifications (0, 1, 2, ...) stack rather than replace each other; it is also the request
     * code for detail PendingIntents. It lives only as long as this service instance, so a new
     * instance starts again from 0.
     */
    private int notificationId = 0;
    /**
     * Holds at most one deferred popup, and a second deferral before the broadcast replaces the
     * first. It is set in showHtmlDialog and run by the receiver below.
     */
    PendingAction pendingAction;
    private BroadcastReceiver mainCreatedReceiver;


    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "MyFirebaseMessagingService created");

        // 当主 Activity 准备好时，可以发送一个广播来执行暂存的操作
        LocalBroadcastManager.getInstance(this).registerReceiver(mainCreatedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (pendingAction != null) {
                    pendingAction.execute();
                }
            }
        }, new IntentFilter("io.ubt.alaeat.customer.MAIN_ACTIVITY_CREATED"));


    }

    @Override
    public void onDestroy() {
        // The receiver goes with the service while a screen is open: a page reply arriving later
        // shows at once. With none open it stays, to run a popup deferred until the main screen.
        if (pendingAction == null && NavigationStack.getInstance().currentActivity() != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mainCreatedReceiver);
        }
        super.onDestroy();
    }



    /**
     * Lollipop and later get the separate notification icon; comparing against the same value at
     * the tint step decides whether a colour is applied.
     */
    private int getNotificationIcon() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            return R.mipmap.ic_launcher_notification;
        else
            return R.mipmap.launcher;
    }

    private void showNotification(String title, String content, Map<String, String> data, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This runs on every notification with a fixed channel id; the system keeps an
            // existing channel's importance and other user-facing settings, so later calls change
            // at most its name and description.
            NotificationChannel channel = new NotificationChannel("9Z1ITMG3QTW8Ph5f", "channel_" + "9Z1ITMG3QTW8Ph5f", NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("channel");
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }


        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "9Z1ITMG3QTW8Ph5f")
                .setTicker(title)
                .setSmallIcon(getNotificationIcon())
                .setContentTitle(title)
                .setAutoCancel(true)
                .setContentText(content)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                .setPriority(Notification.PRIORITY_MAX)
                .setChannelId("9Z1ITMG3QTW8Ph5f")
                .setColorized(true)
                .setWhen(System.currentTimeMillis());

        notificationBuilder.setDefaults(3);

        // Tinting applies only with the Lollipop icon. The flavor id selects theme_color, black or
        // white, and a flavor id not listed leaves the builder's default colour.
        if (getNotificationIcon() == R.mipmap.ic_launcher_notification) {
            switch (Constants.getCurrentFlavor().getFlavorId()) {
                case 1:
                case 0:
                case 2:
                    notificationBuilder.setColor(ContextCompat.getColor(this.getApplicationContext(), R.color.theme_color));

                    break;

                case 4:
                    notificationBuilder.setColor(ContextCompat.getColor(this.getApplicationContext(), R.color.theme_color));
                    break;
                case 8:
                    notificationBuilder.setColor(ContextCompat.getColor(this.getApplicationContext(), R.color.black));
                    break;
                case 7:
                    notificationBuilder.setColor(ContextCompat.getColor(this.getApplicationContext(), R.color.black));
                    break;
                case 5:
                    notificationBuilder.setColor(ContextCompat.getColor(this.getApplicationContext(), R.color.theme_color));
                    break;
                case 6:
                    notificationBuilder.setColor(ContextCompat.getColor(this.getApplicationContext(), R.color.theme_color));
                    break;

                case 9:
                    notificationBuilder.setColor(ContextCompat.getColor(this.getApplicationContext(), R.color.theme_color));
                    break;

                case 33:
                    notificationBuilder.setColor(ContextCompat.getColor(this.getApplicationContext(), R.color.white));
                    break;

            }
        }


        PendingIntent pIntent = null;


        // A missing businessType takes the else branch below and, like an unknown type, opens
        // MainActivity. Those intents share request code 0 and carry no extras, so one reused
        // PendingIntent suits them all.
        if (data.get("businessType") != null) {
            switch (data.get("businessType")) {
                case "ORDER":
                case "POINT":
                case "COUPONS":
                case "POINTS_REDEEM_REWARD":
                case "REFERRAL":
                case "CLOUD_NOTICE":
                case "REVIEW":
                    Intent detailIntent = new Intent(this, FirebaseNotificationActivity.class);
                    // The extras come from remoteMessage.toIntent(), so the detail screen receives
                    // the message's data entries.
                    detailIntent.putExtras(intent.getExtras());
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                        // Android S and later require a mutability flag on every PendingIntent;
                        // the notification's id as request code keeps each one's own extras.
                        pIntent = PendingIntent.getActivity(this, notificationId, detailIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    }else{
                        pIntent = PendingIntent.getActivity(this, notificationId, detailIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    }
                    break;
                default:
                    // 设置一个默认的 PendingIntent，当然，你也可以根据需求自定义
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                        Intent notificationIntent = new Intent(this, MainActivity.class); // MainActivity 是你的主 Activity
                        pIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    }else{
                        Intent notificationIntent = new Intent(this, MainActivity.class); // MainActivity 是你的主 Activity
                        pIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    }

                    break;
            }
        } else {
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.S)
            {
                Intent notificationIntent = new Intent(this, MainActivity.class); // MainActivity 是你的主 Activity
                pIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }else{
                Intent notificationIntent = new Intent(this, MainActivity.class); // MainActivity 是你的主 Activity
                pIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            }
        }

        notificationBuilder.setContentIntent(pIntent);

        // Build notification and issue it by notification manager.

        if (notificationManager != null) {
            // Post-increment: the first notification is posted as id 0 and the next uses 1. With
            // no NotificationManager nothing is posted and the id does not advance.
            notificationManager.notify(notificationId++, notificationBuilder.build());
        }
    }

    /**
     * The reply arrives as a Message on messageHandler, which acts on what 10 and 43 and ignores
     * any other value.
     */
    private void requestApi(String url) {
        CustomerApi.getInstance().openNotificationPage(url, messageHandler);
    }

    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        LogUtils.debug(TAG, "【】remoteMessageFrom: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        Map<String, String> data = remoteMessage.getData();
        LogUtils.debug(TAG, "【】Message data " + data + "    api=" + data.get("api") + "    id=" + data.get("id"));
        // Both types need a non-null api value. Without it no page is requested, though a
        // notification payload below is still shown.
        if (data.size() > 0) {
            if ("ACTIVITY".equals(data.get("businessType")) || "LUCKY_DRAW".equals(data.get("businessType"))) {
                if (data.get("api") != null) {
                    requestApi(data.get("api"));
                }

            }
        }
        // Only the action is broadcast, with no extras, so receivers learn only that a change
        // happened.
        if (data.size() > 0 && "GROUP_ORDER_PARTNER_STATUS_CHANG".equals(data.get("businessType"))) {
            //自定义广播
            Intent intent = new Intent();
            intent.setAction("GROUP_ORDER_PARTNER_STATUS_CHANG");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }


        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            String title = remoteMessage.getNotification().getTitle();
            String body = remoteMessage.getNotification().getBody();
            LogUtils.debug(TAG, "【1】Message Notification title: " + title);
            LogUtils.debug(TAG, "【2】Message Notification Body: " + body);
            showNotification(title, body, data, remoteMessage.toIntent());
        }

    }

    @Override
    public void onNewToken(String token) {
        LogUtils.debug(TAG, "Refreshed token");


        // Hands the token to PushTokenSync; this service keeps no copy.
        PushTokenSync.create(this).savePushToken(token);


    }

    /**
     * The handler is created along with the service object, so its messages are handled on the
     * main thread. Both accepted cases end in showHtmlDialog with a non-empty string, and every
     * path returns false.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            String url = null;
            switch (msg.what) {
                case 10:
                    // the message carries the page address
                    url = (String) msg.obj;
                    if (url == null || url.length() <= 0) {
                        return false;
                    }
                    break;
                case 43:
                    // the message carries a response holding the page HTML
                    JsonMap response = (JsonMap) msg.obj;
                    url = response.getString("htmlString");
                    if (url == null || TextUtils.isEmpty(url)) {
                        return false;
                    }
                    break;
                default:
                    return false;
            }
            // For case 43 this is page HTML rather than an address; showHtmlDialog passes either
            // one to the popup unchanged, with no title.
            showHtmlDialog(url, null);

            return false;
        }
    });

    interface PendingAction {
        void execute();
    }



    /**
     * There are three outcomes. A live current activity shows the popup now. A current activity
     * that is finishing or destroyed drops it without deferring. With no current activity, the
     * popup is stored in pendingAction and later opens on whatever activity is current when the
     * broadcast arrives.
     */
    public void showHtmlDialog(final String htmlString, final String title) {
        Activity act = NavigationStack.getInstance().currentActivity();

        if (act != null) {
            if (!act.isDestroyed() && !act.isFinishing()) {
                PopupManager.getInstance().open(2, act, htmlString, title).openPage().show();
            }
        } else {
            pendingAction = new PendingAction() {
                @Override
                public void execute() {
                    // The action is cleared before opening, so a repeated broadcast cannot show
                    // the popup twice and onDestroy can unregister once nothing is pending.
                    pendingAction = null;
                    PopupManager.getInstance().open(2, NavigationStack.getInstance().currentActivity(), htmlString, title).openPage().show();
                }
            };
        }
    }


}
