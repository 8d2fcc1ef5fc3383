/*
 * Runs the launch sequence for the app. onCreate counts the launch, asks for location on the first
 * run, and starts remote-config, cached-store and banner loading, then schedules late SDK setup.
 * Replies come back as messages to messageHandler, which moves the flow on: an update check may
 * show a dialog before navigateNext, navigateNext either opens the notification screen or requests
 * popups, and message 45 opens MainActivity. Auto login starts from requestLocationPermission or,
 * when it waits for the permission result, from onRequestPermissionsResult, so it runs once per
 * launch. Font scaling is pinned to the default on this screen.
 */
package io.ubt.alaeat.customer.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import app.network.CustomerApi;

import storage.Analytics;

import com.alaeat.customer.android.spotmini.R;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import androidx.core.content.ContextCompat;

import config.DeviceInfoProvider;

import dialog.LoadingDialogUtils;

import io.ubt.alaeat.customer.App;
import io.ubt.alaeat.customer.Constants;
import io.ubt.alaeat.customer.platform.vo.Store;

import json.JsonMap;
import json.JsonUtil;

import picture.select.PictureSelectorConfig;

import com.luck.picture.lib.app.IApp;
import com.luck.picture.lib.app.PictureAppMaster;
import com.luck.picture.lib.engine.PictureSelectorEngine;

import com.google.android.gms.tasks.Task;

import app.util.AppState;
import app.util.DialogUtils;
import app.util.LocationHelper;
import app.util.LogUtils;
import app.util.NavigationStack;
import util.NotificationUtils;
import app.util.PrefUtils;
import app.util.UpdateChecker;

public class LauncherActivity extends AppCompatActivity {

  /**
   * Cache read by restoreCachedStores; it is assigned on the main thread before the worker thread
   * starts.
   */
  Analytics cacheStore;
  /**
   * Launch count for this start, as returned by incrementStartUpCount: 1 on the first launch. It
   * is passed to MainActivity as StartUpNumber.
   */
  private int startUpNumber = 0;
  private Context launcherContext;
  private Intent launchIntent;
  private FirebaseRemoteConfig remoteConfig;

  /**
   * Receives the results of the CustomerApi calls that are given this handler, plus the delayed
   * 101 posted by onCreate, each keyed on msg.what. Returning false lets the Handler's own
   * handleMessage run as well.
   */
  private final Handler messageHandler = new Handler(new Handler.Callback() {

    private void dismissDialog(DialogInterface dialog, int which) {
      dialog.dismiss();
    }

    @Override
    public boolean handleMessage(Message msg) {

      switch (msg.what) {
        case 4:
          navigateNext();
          break;

        case 5: {

          // Missing booleans count as false, so a reply with no hasNewVersion goes straight to
          // navigateNext. navigateNext also runs when the update dialog reports onSkip.
          final JsonMap updateInfo = (JsonMap) msg.obj;
          boolean forceUpdate =
              updateInfo.getBoolean("forceUpdate") == null ? false : updateInfo.getBoolean("forceUpdate");
          boolean hasNewVersion =
              updateInfo.getBoolean("hasNewVersion") == null ? false : updateInfo.getBoolean("hasNewVersion");
          final String downloadUrl = updateInfo.getString("downloadUrl");

          if (hasNewVersion) {
            UpdateChecker.withContext(LauncherActivity.this)
                .showUpdateDialog(LauncherActivity.this, forceUpdate, downloadUrl, new UpdateChecker.UpdateCallback() {
                  @Override
                  public void onSkip() {
                    navigateNext();
                  }
                });
          } else {
            navigateNext();
          }
          break;
        }

        // Posted 500 ms after onCreate, so this setup is deferred until after onCreate has
        // returned.
        case 101:
          App.initAfterLaunch();
          initSdkComponents();
          break;

        // On a network failure the loading dialog is closed and a non-cancelable alert is shown.
        // Its button only dismisses the alert, so the launch flow does not continue from this
        // case.
        case 0:
          LoadingDialogUtils.dismiss(launcherContext);
          AlertDialog.Builder alertBuilder = new AlertDialog.Builder(LauncherActivity.this).setCancelable(false)
              .setMessage(getResources().getString(R.string.msg_network_fail))
              .setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                  dismissDialog(dialog, which);
                }
              });
          AlertDialog dialog = alertBuilder.show();
          DialogUtils.styleWindow(dialog.getWindow());
          break;

        // A null or empty token leaves any stored SP_GENERATE_ACCESS_TOKEN unchanged.
        case 46:
          String accessToken = (String) msg.obj;
          if (null != accessToken && !TextUtils.isEmpty(accessToken)) {
            PrefUtils.put(LauncherActivity.this, "SP_GENERATE_ACCESS_TOKEN",
                accessToken);
          }
          break;
        case 45:
          openMainActivity();
          break;
        default:
      }
      return false;
    }
  });

  private void loadAdRemoteConfig() {
    // The JSON is parsed before the empty check. An empty string leaves DeviceInfoProvider's ad
    // config as it was.
    String adConfigJson = remoteConfig.getString("AdRemoteConfig");
    JsonMap adConfig = JsonUtil.parseMap(adConfigJson);
    if (!adConfigJson.equals(""))
      DeviceInfoProvider.getInstance().setAdRemoteConfig(adConfig);
  }

  private void restoreCachedStores() {
    cacheStore = Analytics.getInstance(this);
    // Reads the cached nearest and last-selected stores off the main thread and hands them to
    // AppState. A stored distance equal to the text null is skipped; any other value must be
    // numeric for parseDouble.
    Thread thread = new Thread() {
      @Override
      public void run() {
        if (cacheStore.get("closeStore") != null) {
          Store store =
                  JsonUtil.parseObject(cacheStore.getString("closeStore"), Store.class);
          String distance = cacheStore.getString("distance");
          if (!distance.equals("null")) {
            store.setDistance(Double.parseDouble(distance));
          }
          AppState.getInstance().setNearestStore(store);
        }

        if (cacheStore.get("lastSelectedShop") != null) {
          Store store =
                  JsonUtil.parseObject(cacheStore.getString("lastSelectedShop"), Store.class);
          AppState.getInstance().setLastStore(store);
        }
      }
    };
    thread.start();
  }

  private void listenForConfig() {
    remoteConfig = DeviceInfoProvider.getRemoteConfig();
    // The listener is tied to this activity, so it is dropped if the activity stops before the
    // fetch completes.
    remoteConfig.fetchAndActivate()
        .addOnCompleteListener(this, task -> onConfigFetched(task));
  }

  private void initNotifications() {
    CustomerApi.getInstance().getBannerList(this, messageHandler);
  }

  private void setLaunchIntent(Intent launchIntent) {
    this.launchIntent = launchIntent;
  }

  /**
   * Takes startUpCount from incrementStartUpCount, whose first-launch value is 1. Only then is
   * permission requested, and autoLogin waits for the result. On later launches autoLogin runs at
   * once, whether or not location is granted; with it granted, the location is refreshed first.
   */
  private void requestLocationPermission(int startUpCount) {
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
        && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
      if (startUpCount == 1) {
        ActivityCompat.requestPermissions(this,
            new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
        ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION);
        // Auto login continues in onRequestPermissionsResult.
        return;
      }
    } else {
      LocationHelper.getInstance(this).start();
    }
    CustomerApi.getInstance().autoLogin(launcherContext, messageHandler);
  }

  private void initSdkComponents() {
    // Registers the app context with the picture selector library. Each request for an engine gets
    // a new PictureSelectorConfig; this runs from message 101.
    PictureAppMaster.getInstance().setApp(new IApp() {
      @Override
      public Context getAppContext() {
        return App.getAppContext();
      }

      @Override
      public PictureSelectorEngine getPictureSelectorEngine() {
        return new PictureSelectorConfig();
      }

    });
  }

  private void onConfigFetched(@NonNull Task<Boolean> task) {
    // Reads the activated values whether or not this fetch succeeded, so a failed fetch still
    // applies whatever config was active before.
    loadAdRemoteConfig();
  }

  private void openNotificationActivity() {
    Intent i = new Intent(LauncherActivity.this, FirebaseNotificationActivity.class);
    // Extras are non-null here because navigateNext calls this only when google.message_id is
    // present. Every extra is forwarded to FirebaseNotificationActivity.
    i.putExtras(this.getIntent().getExtras());
    startActivity(i);
  }

  private void navigateNext() {
    LoadingDialogUtils.dismiss(launcherContext);
    // A google.message_id extra, which Firebase Cloud Messaging adds when a notification is
    // tapped, routes to the notification screen. Otherwise loadPopupList is called with
    // messageHandler.
    if (!TextUtils.isEmpty(getIntent().getStringExtra("google.message_id"))) {
      Log.e("【跳转带入参数】", "谷歌="+getIntent().getStringExtra("google.message_id"));
      openNotificationActivity();
    } else {
      CustomerApi.getInstance().loadPopupList(LauncherActivity.this, messageHandler);
    }
  }

  private void openMainActivity() {
    Intent mIntent = new Intent(this, MainActivity.class);
    // The index page URL, the launch count and, when non-empty, the launch intent's result extra
    // are forwarded.
    mIntent.putExtra("url", Constants.getIndexPageUrl());
    mIntent.putExtra("StartUpNumber", startUpNumber);
    String message = getIntent().getStringExtra("result");
    if (message != null && message.length() > 0) {
      mIntent.putExtra("noticeConsumeResult", message);
    }

    startActivity(mIntent);
  }

  public int incrementStartUpCount() {
    Context context = null;
    try {
      // A context for this app's own package, used only to open the SaveSetting preferences.
      context = createPackageContext(getPackageName(), Context.CONTEXT_IGNORE_SECURITY);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    SharedPreferences settings = context.getSharedPreferences("io.ubt.alaeat.customer.SaveSetting", MODE_PRIVATE);
    // On the first launch there is no key, so 1 is returned and 2 is stored. A stored 100001 is
    // returned and 4 is stored, so the values 1 to 3 appear only on the earliest launches.
    int startUpNumber = settings.getInt("StartUpNumber", 1);
    SharedPreferences.Editor editor = settings.edit();
    // The stored counter wraps back to 4 after 100000 launches.
    editor.putInt("StartUpNumber", startUpNumber > 100000 ? 4 : startUpNumber + 1);
    editor.commit();
    return startUpNumber;
  }

  @Override
  public Resources getResources() {
    Resources res = super.getResources();
    Configuration config = res.getConfiguration();
    // Any non-default font scale is replaced by a default Configuration, so text on this screen
    // ignores the system font size. Every resource lookup through this method reapplies the reset.
    if (config.fontScale != 1) {
      Configuration newConfig = new Configuration();
      newConfig.setToDefaults();
      res.updateConfiguration(newConfig, res.getDisplayMetrics());
    }
    return res;
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    if (newConfig.fontScale != 1) {
      // Called only for its side effect of resetting the configuration.
      getResources();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    Log.e("【启动日志🔥】",getIntent().getStringExtra("cloud_push") + "");
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_launcher);
    launcherContext = this;
    AppState.getInstance().setLauncher(this);
    // The count must be taken before the permission request, which uses it to decide whether to
    // ask.
    startUpNumber = this.incrementStartUpCount();
    requestLocationPermission(startUpNumber);

    LogUtils.info("message:" + getIntent().getStringExtra("result"));

    setLaunchIntent(getIntent());

    listenForConfig();
    restoreCachedStores();
    initNotifications();
    // The default delivery address is reset to empty on every launch.
    PrefUtils.put(LauncherActivity.this, "SP_DELIVERY_DEFAULT_ADDRESS", "");
    // Notification channels are set up only from API 28 on.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      NotificationUtils.createChannel(this);
      NotificationUtils.createChannels();
    }

    NavigationStack.getInstance().push(this);

    AppState.getInstance().setClearCartOnStoreChange(true);

    messageHandler.sendEmptyMessageDelayed(101, 500L);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (messageHandler != null) {
      // Drops every queued message, including a pending 101 and late API replies, so none is
      // handled after destruction.
      messageHandler.removeCallbacksAndMessages(null);
    }
  }

  @Override
  protected void onNewIntent(@NonNull Intent intent) {
    super.onNewIntent(intent);

    setLaunchIntent(intent);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    if (requestCode == 1) {
      // Fine or, when only approximate location is allowed, coarse.
      if (grantResults != null && grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED
          || grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
        LocationHelper.getInstance(this).start();
      }

      // Runs even when both location permissions were denied.
      CustomerApi.getInstance().autoLogin(launcherContext, messageHandler);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
  }
}
