/*
 * Hosts one web page per screen: the intent's url, data, title and button-type extras set up a
 * title bar, a status-bar strip and a WebViewPage, and onNewIntent runs the same setup again to
 * replace the page in place. Native results go back to the page as evaluated JavaScript calls,
 * mostly to function names the page supplies, for location, avatar upload, payment and sign-in.
 * Location comes from fused location updates started in onCreate, with coordinates cached in
 * preferences as a fallback, and sendLocationToJs sends whatever lastLocation holds when it is
 * called. An avatar change runs as image result (request 9), crop (request 11), then upload, whose
 * Handler messages close the loading dialog. initPaymentHelper must run before payWithGoogle or a
 * request-53 result, since both use paymentHelper.
 */
package io.ubt.alaeat.customer.activity;

import toast.ToastHelper;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import androidx.core.content.ContextCompat;

import com.alaeat.customer.android.spotmini.R;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import receiver.GroupOrderReceiver;

import io.ubt.alaeat.customer.Constants;
import io.ubt.alaeat.customer.manager.LoginHelper;
import io.ubt.alaeat.customer.view.TitleBar;
import io.ubt.alaeat.customer.view.WebViewPage;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import com.google.android.gms.wallet.AutoResolveHelper;

import app.network.CustomerApi;

import app.popup.CacheCleaner;
import app.popup.PopupManager;

import util.ScreenInfo;
import app.util.AppInfoUtil;
import app.util.AppState;
import app.util.ClickWrapper;
import app.util.DialogUtils;
import app.util.DimenUtils;
import app.util.FilePathUtil;
import app.util.LocationHelper;
import app.util.LocationPermissionHelper;
import app.util.LogUtils;
import app.util.NavigationStack;
import app.util.PrefUtils;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;

import org.json.JSONException;

import payment.PaymentHelper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationServices;

/**
 * Extends BaseActivity, from which the webView and context fields used below are inherited;
 * initPage and refreshWebPage set webView to the same instance as webPage.
 */
public class ABaseActivity extends BaseActivity {

    private FrameLayout pageContainer;
    /**
     * The page currently inside pageContainer; each initPage call removes and destroys the old one
     * before building a new one.
     */
    private WebViewPage webPage;
    /**
     * Only the most recently shown loading dialog is kept here, so dismissLoadingDialog can close
     * only that one.
     */
    private AlertDialog loadingDialog; //loading弹框

    /**
     * Raw HTML from the "data" extra; when it is non-empty it is loaded after url, so a screen can
     * be given both.
     */
    private String pageData;
    private String url;
    /**
     * Transition indexes from the animInIndex and animOutIndex extras, with defaults 3 and 2;
     * onPause derives the closing transition from them.
     */
    private int enterAnimIndex;
    private int exitAnimIndex;
    /**
     * Back-button mode: 1, the default, shows the back icon; 0 makes onBackPressed ignore the back
     * key; any other value does neither.
     */
    private int leftBtnType;
    private GroupOrderReceiver groupOrderReceiver;

    /**
     * Runs from onCreate and again from onNewIntent after setIntent, so every value is read from
     * the current intent and anything an earlier call built is torn down first.
     */
    private void initPage() {
        NavigationStack.getInstance().push(ABaseActivity.this);
        url = getIntent().getStringExtra("url");
        pageData = getIntent().getStringExtra("data");


        // Matching is by suffix on the url, so these paths count on any host; a null url or any
        // page not listed here turns status-bar handling off.
        if (url != null && (
                url.endsWith("file:///android_asset/page/view/login.html")
                        || url.endsWith("/view/mine-paymentmethod.html") ||
                        url.endsWith("file:///android_asset/page/view/mine-points-new.html")
                        || url.endsWith("/view/giftcard.html") ||
                        url.endsWith("/view/giftcard-checkout.html") ||
                        url.endsWith("/view/gift-card-redeem.html") ||
                        url.endsWith("/view/gift-card-mine.html") ||
                        url.endsWith("/view/checkout.html") ||
                        url.endsWith("/view/group-order.html") || url.endsWith("/view/checkout-group-order.html"))
                )

        {
            setStatusEnabled(true);
        } else {
            setStatusEnabled(false);
        }


        // Only the group-order page listens for partner status broadcasts. On other pages
        // groupOrderReceiver stays null; a reused screen (onNewIntent) drops its earlier one first.
        if (groupOrderReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(groupOrderReceiver);
            groupOrderReceiver = null;
        }
        if (url != null && url.endsWith("/view/group-order.html")) {
            initGroupOrderReceiver();
        }


        if (url != null && url.endsWith("/view/checkout.html")) {
            // Checkout pages under flavor ids 14 or 9 also enable status-bar handling.
            if (Constants.getCurrentFlavor().getFlavorId() == 14 || Constants.getCurrentFlavor().getFlavorId() == 9) {
                setStatusEnabled(true);
            }
        }

        String title = getIntent().getStringExtra("title");
        // leftBtnType is stored in a field because onBackPressed reads it later; the right-button
        // type and background id are needed only during setup.
        leftBtnType = getIntent().getIntExtra("leftBtnType", 1);
        int rightBtnType = getIntent().getIntExtra("rightBtnType", 0);
        // -1 means no background image was passed, so the backdrop shows the img_default_bg color
        // instead of a resource.
        int defaultBgResId = getIntent().getIntExtra("defaultBgResId", -1);


        //默认背景图片
        ImageView imgDefaultBg = findViewById(R.id.imgDefaultBg);
        if (defaultBgResId == -1) {
            imgDefaultBg.setImageDrawable(new ColorDrawable(getResources().getColor(R.color.img_default_bg)));
        } else {
            imgDefaultBg.setImageResource(defaultBgResId);
        }


        //标题栏
        TitleBar commonTitleBar = findViewById(R.id.commonTitleBar);


        //状态栏(沉浸式)
        View statusBar = findViewById(R.id.statusBar);


        //按钮
        if (leftBtnType == 1) {
            commonTitleBar.setLeftBtn(R.mipmap.title_back);
        }
        // notchHeight is treated as dp: a value of 24 sets the strip to dpToPx(25) pixels, one dp
        // above the notch; at 0 or below the layout's own height is kept.
        int statusBarHeight = ScreenInfo.notchHeight;

        if (statusBarHeight > 0) {
            statusBar.getLayoutParams().height = DimenUtils.dpToPx(context, statusBarHeight + 1);
        }
        // The strip is shown here and hidden again below when there is no title, so it only
        // appears together with the title bar.
        statusBar.setVisibility(View.VISIBLE);

        //页面标题
        if (TextUtils.isEmpty(title)) {

            commonTitleBar.hide();
            statusBar.setVisibility(View.GONE);

        } else {

            // Only these three exact titles make the title scroll the page to the top; the
            // comparison is case-sensitive.
            if (title.equals("Akira Gallery") || title.equals("Bubbles Gallery") || title.equals("Gallery")) {
                commonTitleBar.enableTitleScrollToTop();
            }

            commonTitleBar.showTitle(title, false);
        }


        //按钮
        switch (rightBtnType) {
            // Right-button types: 1 shows a "more" label, 3 a "read all" label, and 8 a share icon
            // whose clicks go through ClickWrapper to onRightBtn2Click; any other value, including
            // the default 0, adds no right button.
            case 1:
                commonTitleBar.setRightBtn(getResources().getString(R.string.title_bar_more));
                break;
            case 3:
                commonTitleBar.setRightBtn(getResources().getString(R.string.title_bar_read_all));
                break;
            case 8:
                commonTitleBar.showRightBtn2(R.mipmap.social_share, ClickWrapper.wrap(this::onRightBtn2Click), new CountDownTimer(3000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
                break;
        }


        pageContainer = findViewById(R.id.commonPage);

        // A reused screen (onNewIntent) replaces its page: the old one leaves the layout and stops.
        if (webPage != null) {
            pageContainer.removeView(webPage);
            webPage.destroy();
        }
        // The page is created before its settings change, so the user agent and cache mode are in
        // force for its first load.
        webPage = new WebViewPage(ABaseActivity.this);

        //改变webview的UA
        //information for agent：
        //ie: Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Trident/5.0)
        //Firefox: Mozilla/5.0 (Windows NT6.1; WOW64; rv:34.0) Gecko/20100101 Firefox/34.0
        //webkit: Mozilla/5.0 (WindowsNT 6.1; WOW64) AppleWebKit/537.11 (KHTML, like Gecko) Chrome/23.0.1271.64Safari/537.11
        //Opera: Mozilla/5.0 (Windows NT 6.1;WOW64) AppleWebKit/537.11 (KHTML, like Gecko) Chrome/23.0.1271.64 Safari/537.11Opera/12.15 (Windows NT 6.1; WOW64; Integrated UI Engine)

        String versionName = AppInfoUtil.getVersionName(context);
        String channelName = AppInfoUtil.getChannelName(context);
        // Keeps WebView's default user agent and appends a token made of the version name, the
        // channel name, and "Android SDK" followed by Build.VERSION.SDK_INT, which pages can read
        // to tell builds apart.
        webPage.getSettings().setUserAgentString(webPage.getSettings().getUserAgentString() + " AlaEat/" + versionName + "/" + channelName + "/" + "Android " + "SDK " + Build.VERSION.SDK_INT);

        // LOAD_DEFAULT uses cached resources according to their HTTP cache headers and fetches
        // from the network otherwise.
        webPage.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webPage.setTitleBar(commonTitleBar);
        // url and data are independent; when neither is given, an empty page is still added and
        // shown.
        if (url != null)
            webPage.loadPageUrl(url);

        if (!TextUtils.isEmpty(pageData)) {
            webPage.loadHtmlData(pageData);
        }
        pageContainer.addView(webPage);
        // From here on, the JavaScript helpers below go through webView, and each one does nothing
        // while webView is null.
        webView = webPage; //赋值

        webView.show();

        // With the defaults 3 and 2, onPause later passes 1 and 4 for the closing transition.
        enterAnimIndex = getIntent().getIntExtra("animInIndex", 3);
        exitAnimIndex = getIntent().getIntExtra("animOutIndex", 2);
        overrideTransition(enterAnimIndex, exitAnimIndex);

        NavigationStack.getInstance().push(this);

        //绑定
        commonTitleBar.setWebView(webView);
    }


    /**
     * Latest known position, written by the update callback, by getLastLocation, or from the
     * preference cache; null means unknown, and sendLocationToJs then sends null coordinates.
     * Updates and task listeners both run on the main thread.
     */
    private Location lastLocation = null;
    /**
     * Set only after a permission check passes; onDestroy stops updates only when this is
     * non-null.
     */
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationCallback mLocationCallback;

    /**
     * Proceeds when either fine or coarse location is granted; when both are missing it only asks
     * for them, and onRequestPermissionsResult calls back here after a double grant.
     */
    @SuppressLint("MissingPermission")
    private void requestLocation() {
        boolean fineDenied = ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED;
        boolean coarseDenied = ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED;

        if (fineDenied && coarseDenied) {
            // Fine location is listed first under code 1; onRequestPermissionsResult relies on
            // that to tell this request apart from the camera request that shares the code.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
            ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION);
        } else {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
            LocationRequest mLocationRequest = LocationRequest.create();
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // A 500 ms high-accuracy interval keeps lastLocation current while the screen lives;
            // onDestroy removes the callback.
            mLocationRequest.setInterval(500);
            mLocationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    // A null result leaves the previous lastLocation unchanged.
                    if (locationResult == null) {
                        return;
                    }
                    lastLocation = locationResult.getLastLocation();
                }
            };
            mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.getMainLooper());
            // getLastLocation can answer before the first update arrives, so lastLocation may be
            // filled sooner; a later update overwrites it.
            mFusedLocationClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    if (location != null) {
                        lastLocation = location;
                    } else {
                        //如果定位权限打开 但获取不到经纬度，判断本机有最新的 缓存吗？
                        String lat = (String) PrefUtils.get(ABaseActivity.this, "SP_LAST_LOCATION_LAT", "");
                        // The fallback needs both cached strings to be non-empty: "31.2" and
                        // "121.5" give a GPS-provider Location at those coordinates. If either is
                        // empty, lastLocation is cleared. A non-numeric value makes parseDouble
                        // throw.
                        String lon = (String) PrefUtils.get(ABaseActivity.this, "SP_LAST_LOCATION_LON", "");
                        Log.e("定位", "888定位成功，无数据，取缓存" + lat);
                        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)) {
                            Location location2 = new Location(LocationManager.GPS_PROVIDER);
                            location2.setLatitude(Double.parseDouble(lat));
                            location2.setLongitude(Double.parseDouble(lon));
                            lastLocation = location2;
                        } else {
                            lastLocation = null;
                        }
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    //如果定位权限打开 但获取不到经纬度 ，判断本机有最新的 缓存吗？
                    String lat = (String) PrefUtils.get(ABaseActivity.this, "SP_LAST_LOCATION_LAT", "");
                    // A failed lookup uses the same preference fallback as a null result above.
                    String lon = (String) PrefUtils.get(ABaseActivity.this, "SP_LAST_LOCATION_LON", "");
                    Log.e("定位", "888定位成功，无数据，取缓存" + lat);
                    if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)) {
                        Location location2 = new Location(LocationManager.GPS_PROVIDER);
                        location2.setLatitude(Double.parseDouble(lat));
                        location2.setLongitude(Double.parseDouble(lon));
                        lastLocation = location2;
                    } else {
                        lastLocation = null;
                    }

                }
            });
        }
    }

    /**
     * Result sinks for evaluateJavascript: the values the page returns are not used by any caller
     * here.
     */
    private static void ignoreLocationResult(String result) {
    }

    /**
     * Runs when the zero-price notice is confirmed: the page function named by functionName is
     * called with no argument, through callGooglePayResult with a null token.
     */
    private void onPayTipsConfirmed(String functionName, DialogInterface dialog, int which) {
        dialog.dismiss();
        callGooglePayResult(null, functionName);
    }

    private static void ignoreGooglePayNoAuthResult(String result) {
    }

    private static void ignoreGooglePayAuthResult(String result) {
    }

    private static void ignoreGoogleLoginSuccessResult(String result) {
    }

    private static void ignoreGoogleLoginFailResult(String result) {
    }

    private static void ignoreRightBtn2Result(String result) {
    }

    private void onRightBtn2Click(View view) {
        if (webView != null) {
            // The share button calls the page's Global.onRightBtn2Click; nothing happens while
            // webView is null.
            webView.evaluateJavascript("javascript:Global.onRightBtn2Click()", result -> ignoreRightBtn2Result(result));
        }
    }

    private static void ignoreBooleanResult(String result) {
    }

    private boolean handleAppMessage(Message msg) {

        // Avatar-upload replies: what 30 carries the server's JSON response, and what 31 carries
        // an error text or null. Returning false lets a plain Handler's own handleMessage run, and
        // that does nothing.
        switch (msg.what) {

            //上传头像成功
            case 30:

                // When parsing yields null, no page callback is made, but the loading dialog is
                // still closed below.
                JSONObject responseMap = JSON.parseObject(msg.obj.toString());
                if (responseMap != null) {
                    String imgUrl = responseMap.getString("url");

                    // The callback name was stored in AppState before the upload; runOnUiThread
                    // runs the call at once when already on the UI thread.
                    String fun = AppState.getInstance().getAvatarCallback();
                    ((Activity) context).runOnUiThread(
                            () -> callJsWithData(fun, imgUrl)
                    );
                }

                dismissLoadingDialog();
                break;

            //上传头像失败
            case 31:

                String message = (String) msg.obj;
                // A missing or empty error text falls back to the network-failure string, so the
                // toast always shows something.
                if (message == null || TextUtils.isEmpty(message)) {
                    message = getResources().getString(R.string.msg_network_fail);
                }

                dismissLoadingDialog();

                ToastHelper.show(ABaseActivity.this, message);
                break;
        }

        return false;
    }

    private static void ignoreJsResult(String result) {
    }

    private void callJsWithData(String functionName, String data) {
        if (webView != null) {
            // Backslashes are doubled before quotes are escaped, so a\b'c becomes a\\b\'c inside
            // the single quotes; in the other order, the backslash added to the quote would be
            // doubled again. A null data is sent as the quoted text 'null'.
            String escapedData = data == null ? null : data.replace("\\", "\\\\").replace("'", "\\'");
            webView.evaluateJavascript("javascript:" + functionName + "(" + "'" + escapedData + "'" + ");", result -> ignoreJsResult(result));
        }
    }

    private void showLocationPermissionDialog() {
        // The positive button opens system location settings when location services are off, and
        // the app's settings page otherwise; the negative button only closes the dialog.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.dialog_location_title))
                .setMessage(getResources().getString(R.string.dialog_location_message))
                .setPositiveButton(getResources().getString(R.string.dialog_location_positive_btn), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!LocationHelper.getInstance(ABaseActivity.this).isLocationEnabled()) {
                            LocationPermissionHelper.openLocationSettings(ABaseActivity.this);
                        } else {
                            LocationPermissionHelper.openAppSettings(ABaseActivity.this);
                        }
                    }
                })
                .setNegativeButton(getResources().getString(R.string.dialog_location_negative_btn), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
        DialogUtils.styleWindow(dialog.getWindow());
    }

    //-------------------------------------------------------------

    /*
     * 初始化GroupOrderReceiver
     */
    private void initGroupOrderReceiver() {
        // The listener reads the webPage field when the broadcast arrives, so it refreshes
        // whichever page is current at that time.
        groupOrderReceiver = new GroupOrderReceiver(new GroupOrderReceiver.Listener() {
            @Override
            public void onStatusChanged() {
                webPage.updateGroupOrder();
            }
        });

        // The receiver gets only broadcasts sent through LocalBroadcastManager in this process
        // whose action matches this string exactly.
        IntentFilter filter = new IntentFilter("GROUP_ORDER_PARTNER_STATUS_CHANG");
        LocalBroadcastManager.getInstance(this).registerReceiver(groupOrderReceiver, filter);
    }

    //-------------------------------------------------------------

    /*
     * 裁剪图片方法
     */
    private void cropImage(Uri uri) {
        // 获取图片的绝对路径
        String path = FilePathUtil.getPath(this, uri);
        if (path != null) {
            Uri mUri = Uri.parse("content://media/external/images/media");
            // Rows come sorted by bucket display name; the loop still visits them one by one until
            // a DATA match.
            Cursor cursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String data = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                if (path.equals(data)) {
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    uri = Uri.withAppendedPath(mUri, "" + id);
                    break;
                } else {
                    cursor.moveToNext();
                }
            }
            // 媒体库中没有找到该图片
            if (cursor.isAfterLast()) {
                uri = null;
            }
        }

        // A picture the media store doesn't hold has nothing to crop.
        if (uri == null) {
            // A null uri, whether passed in or cleared by the scan above, ends the method without
            // opening a crop screen.
            return;
        }

        Intent intent = new Intent("com.android.camera.action.CROP");
        //com.android.camera.action.CROP,这个action是用来打开系统的图片裁剪功能的

        switch (String.valueOf(uri.getAuthority())) {
            // Read and write grants are added only for this app's file-provider URIs, which are
            // kept as given when no file path could be resolved.
            case "com.alaeat.customer.android.spotmini.fileprovider":
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                break;
            default:
                break;
        }

        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // Equal aspect values and a 300 by 300 output ask the crop screen for a square avatar.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        // EXTRA_OUTPUT points at the source URI itself, which is also the URI the request-11
        // handler reads.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

        // Checked last, just before launching, so a screen that is closing starts no crop
        // activity.
        if (isFinishing() || isDestroyed()) {
            return;
        }

        // Request code 11 sends the cropped result to onActivityResult's upload branch.
        startActivityForResult(intent, 11);
    }

    /*
     * 获取图片路径方法
     */
    private String getImagePath(Uri uri) {
        // Resolves a file path for content and file URIs; any other scheme, or a null uri, gives
        // null.
        String path = null;
        if (uri != null) {
            // For content URIs, only the first row of the query is read, and the cursor is closed
            // on every path through this branch.
            if (uri.getScheme().compareTo("content") == 0) {
                Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    try {
                        cursor.getColumnNames();

                        int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        // When the provider has no DATA column, the path is built from the display
                        // name under Pictures/nbinpic on the external storage, where CacheCleaner
                        // keeps the camera's photo.
                        if (columnIndex == -1) {
                            int pathIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
                            path = cursor.getString(pathIndex);
                            // If DISPLAY_NAME is also missing, getColumnIndexOrThrow throws; the
                            // exception is printed, and null is returned after the cursor closes.
                            path = new File(Environment.getExternalStorageDirectory(), "Pictures/nbinpic/" + path).getPath();
                        } else {
                            int pathIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            path = cursor.getString(pathIndex);
                        }
                        return path;
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } finally {
                        cursor.close();
                    }
                } else if (cursor != null) {
                    cursor.close();
                }
            } else if (uri.getScheme().compareTo("file") == 0) {
                // File URIs carry the path directly, so no query is made.
                path = uri.getPath();
                return path;
            }

        }

        return path;
    }

    //显示分享引导提示
    public void showSocialShareTip() {
        View socialShareTip = findViewById(R.id.socialShareTip);
        socialShareTip.setVisibility(View.VISIBLE);
        // The view is made visible before the fade starts, so the 0-to-1 alpha animation is seen.
        ObjectAnimator.ofFloat(socialShareTip, "alpha", 0.0f, 1.0f).start();
    }

    /**
     * Closes the popup this screen presents on top, or this screen itself when none is open.
     */
    public void closePresentPage() {
        // The top popup is closed only when its entry's value belongs to this activity's context;
        // with an empty stack, or another screen's popup on top, this activity finishes.
        if (!PopupManager.pageStack.empty() && PopupManager.pageStack.peek().getValue().getContext() == this) {
            PopupManager.getInstance().closeTop();
        } else {
            finish();
        }
    }

    //隐藏分享引导提示
    public void hideSocialShareTip() {

        View socialShareTip = findViewById(R.id.socialShareTip);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(socialShareTip, "alpha", 1.0f, 0.0f)
        );
        // Visibility is set to GONE only when the fade ends, so the fade-out stays visible while
        // it runs.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                socialShareTip.setVisibility(View.GONE);
            }
        });
        set.start();
    }

    public void callJsWithBoolean(Boolean value, String functionName) {
        if (webView != null) {
            // true is sent as 1 and false as 0; value must be non-null because it is unboxed here.
            webView.evaluateJavascript("javascript:" + functionName + "(" + (value ? 1 : 0) + ");", result -> ignoreBooleanResult(result));
        }
    }

    /**
     * 显示loading弹框方法
     */
    public void showLoadingDialog() {
        loadingDialog = new AlertDialog.Builder(this).create();
        // An empty ColorDrawable makes the window background transparent, so only the
        // loading_alert layout shows.
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        // setContentView comes after show(), because AlertDialog installs its own layout when it
        // is first shown, and that would replace this one.
        loadingDialog.setContentView(R.layout.loading_alert);
        loadingDialog.setCanceledOnTouchOutside(false);
        DialogUtils.styleWindow(loadingDialog.getWindow());
    }

    /**
     * 以弹出页面的方式打开页面，params 中 presentStyle 为 0 时使用样式 3，否则使用样式 1
     */
    public void openPage(String path, String params) {
        // A destroyed activity can't host the popup, so the call is dropped.
        if (isDestroyed()) {
            return;
        }

        if (webView != null) {
            webView.refreshPage();
        }

        // The params extra is saved here and written back after the popup opens, so this screen's
        // own intent keeps the value it had before.
        String savedParams = getIntent().getStringExtra("params");

        JSONObject paramsMap;
        int presentStyle;
        // {"presentStyle":0} gives style 3; {"presentStyle":2}, no such key, or null params give
        // style 1.
        if (params != null && (paramsMap = JSON.parseObject(params)) != null && paramsMap.containsKey("presentStyle")
                && paramsMap.getInteger("presentStyle").intValue() == 0) {
            presentStyle = 3;
        } else {
            presentStyle = 1;
        }

        // The turntable page opens only for a logged-in user; otherwise the login screen opens,
        // and the turntable-opened flag in AppState stays unset.
        if (path.equals("/view/turntable.html")) {
            if (!LoginHelper.isLoggedIn(context)) {
                LoginHelper.openLogin(context);
            } else {
                AppState.getInstance().setTurntableOpened(true);
                PopupManager.getInstance().open(presentStyle, this, path, params).openPageByUrl().show();
            }
        } else {
            PopupManager.getInstance().open(presentStyle, this, path, params).openPageByUrl().show();
        }

        getIntent().putExtra("params", savedParams);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes: 11 is the crop result from cropImage, 9 is an image result passed on to
        // cropImage, and 53 is a payment result handled by paymentHelper.
        switch (requestCode) {
            // This is the result from the crop screen. A cancelled crop uploads nothing. With no
            // returned URI, the shared default URI is used. The avatar upload starts only when a
            // non-empty path is found.
            case 11: //裁剪图片
                if (resultCode != Activity.RESULT_OK) {
                    break;
                }
                //如果没有选择图片
                String path = "";
                Uri uri = null;
                if (data != null) {
                    if (data.getData() != null) {
                        uri = data.getData();
                    } else {
                        uri = CacheCleaner.defaultUri;
                    }
                } else {
                    uri = CacheCleaner.defaultUri;
                }

                if (uri != null) {
                    path = getImagePath(uri);

                    // getImagePath gives null when it can't resolve the URI; null and empty both
                    // mean no upload and no loading dialog.
                    if (path != null && !path.equals("")) {

                        File file = new File(path);

                        this.showLoadingDialog(); //显示loading

                        // The Handler is created on the main thread here, so handleAppMessage runs
                        // on it when the upload reports what 30 or 31.
                        CustomerApi.getInstance().uploadMemberAvatar(context, file, new Handler(msg -> handleAppMessage(msg)));

                    }
                }
                break;
            case 9: //裁剪图片
                //如果没有选择图片
                Uri uri2 = null;
                // Only a RESULT_OK reply leads to cropping; without returned data, or with a null
                // data URI, the shared default URI is cropped instead.
                if (resultCode == Activity.RESULT_OK) {
                    if (data == null) {
                        uri2 = CacheCleaner.defaultUri;
                    } else {
                        if (data.getData() == null) {
                            uri2 = CacheCleaner.defaultUri;
                        } else {
                            uri2 = data.getData();
                        }

                        data.getStringExtra("aBasCallBack");
                    }

                    cropImage(uri2);
                }

                break;

            case 53:  //播放支付页面返回结果
                switch (resultCode) {
                    case RESULT_OK:
                        // paymentHelper is set only by initPaymentHelper, which must have run
                        // before this result arrives.
                        paymentHelper.handleResult(data);
                        break;
                    case RESULT_CANCELED:
                        paymentHelper.handleCancel(null);
                        break;
                    // AutoResolveHelper.RESULT_ERROR has the value 1; its status code is only
                    // logged, for example "Error code: 8", and the page is not told.
                    case 1: // AutoResolveHelper.RESULT_ERROR
                        int statusCode = AutoResolveHelper.getStatusFromIntent(data).getStatusCode();
                        String message = String.format("Error code: %d", statusCode);
                        Log.e("loadPaymentData failed", message);
                        break;
                }
        }
    }

    @Override
    public void onBackPressed() {
        // With leftBtnType 0, the back key is ignored. Otherwise the page's onLeftClick decides
        // what happens, because super is not called and the activity does not close on its own.
        if (leftBtnType == 0) {
            return;
        }

        if (webView != null) {
            webView.onLeftClick();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initPage, which looks up its views by id.
        setContentView(R.layout.activity_base);


        initPage();
        // Location starts after the page is built, so the first permission prompt appears over a
        // loaded screen.
        requestLocation();
    }

    @Override
    protected void onDestroy() {
        // Taking the page views out of the container before super.onDestroy detaches them from the
        // layout while the activity is still alive.
        pageContainer.removeAllViews();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(groupOrderReceiver);
        if (mFusedLocationClient != null) {
            // Stops the 500 ms updates, which would otherwise keep calling the callback after the
            // screen is gone.
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come before initPage, which reads every extra through getIntent.
        setIntent(intent);

        Log.e("【日志】ABaseActivity", "----->onNewIntent");

        initPage();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Mirrors Activity.isResumed() (final in the framework, which the bridge reads); cleared first.
        resumed = false;

        // Each index that isn't 0 is shifted before being passed in reverse order: with 3 in and 2
        // out, overrideTransition receives 1 and then 4; an index of 0 is passed unchanged.
        int exitAnim = exitAnimIndex;
        if (exitAnim != 0) {
            exitAnim = exitAnim - 1;
        }

        int enterAnim = enterAnimIndex;
        if (enterAnim != 0) {
            enterAnim = enterAnim + 1;
        }
        overrideTransition(exitAnim, enterAnim);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            // The superclass handler runs only on API 24 and above; below that, only the switch
            // below reacts.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        // An interrupted request delivers empty results: it counts as cancelled.
        if (grantResults.length == 0) {
            return;
        }

        switch (requestCode) {
            // Code 1 serves requestLocation and the avatar camera: a camera grant opens the
            // camera, a location grant starts the location updates. Code 2 leads to the album. A
            // denial of either one shows the location dialog.
            case 1:
                // The fine-location check separates the two users of code 1: requestLocation puts
                // fine location first, so a double grant whose first permission is something else
                // is taken as the camera request. Both results are read, so code-1 requests are
                // expected to ask for two permissions.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && !Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[0])) {
                    try {
                        CacheCleaner.openCamera(this);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    // Calling requestLocation again now passes its permission check, and updates
                    // start.
                    requestLocation();
                } else if (grantResults[0] == PackageManager.PERMISSION_DENIED || grantResults[1] == PackageManager.PERMISSION_DENIED) {
                    showLocationPermissionDialog();
                }
                break;
            case 2:
                // Code 2 also reads two results; a double grant opens the album through
                // CacheCleaner.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    CacheCleaner.openAlbum(this);
                } else if (grantResults[0] == PackageManager.PERMISSION_DENIED || grantResults[1] == PackageManager.PERMISSION_DENIED) {
                    showLocationPermissionDialog();
                }
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Package-visible so other code in this package can read whether the screen is in the
     * foreground.
     */
    boolean resumed = false;

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;


        Log.e("【日志】ABaseActivity", "----->onResume");

        //url不为空且不是payment.html页面时刷新页面
        if (url != null && !TextUtils.isEmpty(url)) {
            // Every resume, which includes returning from popups and other screens, refocuses and
            // refreshes the page, except for pages whose url ends with page/view/payment.html.
            if (!url.endsWith("page/view/payment.html")) {
                if (webView != null) {
                    webView.setFocusable(true);
                    webView.requestFocus();
                    webView.refreshPage();
                }
            }
        }

    }

    /**
     * Unlike requestLocation, this never asks for permission; it only shows the settings dialog
     * when both location permissions are missing.
     */
    public void checkLocationPermission() {
        boolean fineDenied = ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED;
        boolean coarseDenied = ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED;
        if (fineDenied && coarseDenied) {
            showLocationPermissionDialog();
        }
    }

    /**
     * 隐藏loading
     */
    public void dismissLoadingDialog() {
        // The isShowing check makes a repeated dismiss, or a dismiss with no dialog ever shown, do
        // nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void refreshWebPage() {
        // The top popup is closed first, then the base page is reloaded and shown and asked to
        // check the delivery address.
        PopupManager.getInstance().closeTop();
        webPage.refreshPage();
        webView = webPage;

        if (webView != null) {
            webView.show();
            webView.refreshPage();
        }

        if (webView != null) {
            webView.checkDeliveryAddress();
        }
    }


    public void sendLocationToJs(String functionName) {
        // 如果允许定位，成功获取到了定位，传位置信息给JS
        // 如果获取不到位置信息，经纬度传null

        String latitude = null;
        String longitude = null;
        // Both coordinates use Java's double-to-text conversion, for example 31.2 and 121.5.
        if (lastLocation != null) {
            latitude = lastLocation.getLatitude() + "";
            longitude = lastLocation.getLongitude() + "";
        }

        // This builds a JavaScript object literal with unquoted keys, not JSON: {latitude:
        // 31.2,longitude:121.5}, or {latitude: null,longitude:null} when no location is known.
        String data = "{" + "latitude" + ": " + latitude + "," + "longitude" + ":" + longitude + "}";

        Log.e("【🍊地址上传】", data + "");

        // Unlike the other JavaScript helpers, this one has no webView null check.
        webView.evaluateJavascript("javascript:" + functionName + "(" + data + ");", result -> ignoreLocationResult(result));

    }


    public void payWithGoogle(BigDecimal totalPrice, String zone) throws JSONException {
        // Only a price greater than zero starts a payment; null, zero or a negative price shows a
        // notice whose OK button calls the zone function with no token.
        if (totalPrice != null && totalPrice.compareTo(BigDecimal.ZERO) > 0) {
            paymentHelper.requestPayment(totalPrice, zone);
        } else {
            AlertDialog dialog = new AlertDialog
                    .Builder(this)
                    .setMessage(getResources().getString(R.string.google_pay_tips_msg))
                    .setPositiveButton(getResources().getString(R.string.btn_ok), (dialog1, which) -> onPayTipsConfirmed(zone,dialog1,which))
                    .show();
            DialogUtils.styleWindow(dialog.getWindow());
        }
    }

    public void callGooglePayResult(String authToken, String zone) {
        LogUtils.log("ABaseActivity", "GooglePay authId: " + authToken);
        if (webView != null) {
            // A null token calls zone() with no argument; otherwise the token is escaped as in
            // callJsWithData and passed in single quotes.
            if (authToken == null) {
                webView.evaluateJavascript("javascript:" + zone + "()" + ";", result -> ignoreGooglePayNoAuthResult(result));
            } else {
                String escapedToken = authToken.replace("\\", "\\\\").replace("'", "\\'");
                webView.evaluateJavascript("javascript:" + zone + "(" + "'" + escapedToken + "'" + ");", result -> ignoreGooglePayAuthResult(result));
            }
        }
    }

    private PaymentHelper paymentHelper;

    /**
     * Must run before payWithGoogle and before any request-53 result, since both call methods on
     * paymentHelper.
     */
    public void initPaymentHelper(String sessionToken) throws JSONException {
        paymentHelper = new PaymentHelper(this, sessionToken);
    }

    @Override
    public void onGoogleSignInResult(@NonNull Task<GoogleSignInAccount> task) {
        // A successful task whose account is null sends nothing to the page; only a failed task
        // sends status 1.
        if (task.isSuccessful()) {
            Log.d("google sign -->", "成功");
            GoogleSignInAccount account = task.getResult();

            if (account != null) {

                Log.d("google sign -->", "用户Id是:" + account.getId());
                Log.d("google sign -->", "fullName是:" + account.getDisplayName());
                Log.d("google sign -->", "givenName是:" + account.getGivenName());
                Log.d("google sign -->", "familyName是:" + account.getFamilyName());
                Log.d("google sign -->", "用户email是:" + account.getEmail());

                // 登录成功
                JSONObject responseMap = new JSONObject();
                // status 0 marks success; the id, name parts and email are copied from the account
                // and sent as a JSON object to Global.onGoogleLoginData.
                responseMap.put("status", 0);
                responseMap.put("id", account.getId());
                responseMap.put("fullName", account.getDisplayName());
                responseMap.put("firstName", account.getGivenName());
                responseMap.put("lastName", account.getFamilyName());
                responseMap.put("email", account.getEmail());

                Log.d("google sign -->", responseMap.toJSONString());


                if (webView != null) {
                    webView.evaluateJavascript("javascript:Global.onGoogleLoginData(" + responseMap.toJSONString() + ")", result -> ignoreGoogleLoginSuccessResult(result));
                }


            }

        } else {
            //失败
            JSONObject responseMap = new JSONObject();
            // Failure sends only status 1, without account fields, so the page can tell the two
            // outcomes apart by status alone.
            responseMap.put("status", 1);

            Log.d("google sign -->", responseMap.toJSONString());

            if (webView != null) {
                webView.evaluateJavascript("javascript:Global.onGoogleLoginData(" + responseMap.toJSONString() + ")", result -> ignoreGoogleLoginFailResult(result));
            }
            Log.d("google sign -->", "没有成功" + task.getException());
        }
    }
}
