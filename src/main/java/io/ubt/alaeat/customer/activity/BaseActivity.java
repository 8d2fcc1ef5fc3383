/*
 * Base activity for screens built around a WebViewPage that subclasses assign to webView.
 * Connectivity broadcasts go to a NetworkReceiver that is built with messageHandler; the handler
 * then shows the network-failure or login dialogs, or pushes the restored network state into the
 * page. The receiver is registered in onResume and unregistered in onPause. The class also offers
 * a two-level picker whose confirmed item calls a JavaScript function and routes Google and
 * Facebook sign-in results. It pins the font scale to 1 and, on destroy, clears all cookies and
 * tears down the web view.
 */
package io.ubt.alaeat.customer.activity;

import com.google.android.gms.common.GoogleApiAvailability;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.alaeat.customer.android.spotmini.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;

import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;

import com.bigkoo.pickerview.view.OptionsPickerView;

import com.facebook.internal.CallbackManagerImpl;

import io.ubt.alaeat.customer.App;
import io.ubt.alaeat.customer.view.WebViewPage;

import com.contrarywind.interfaces.IPickerViewData;

import com.google.android.gms.tasks.Task;

import json.JsonUtil;

import receiver.NetworkReceiver;

import app.util.AppState;
import app.util.DialogUtils;
import app.util.LocationHelper;
import app.util.LocationUtils;
import app.util.LogUtils;
import app.util.PrefUtils;
import app.util.PrefsStore;
import app.util.PushTokenSync;
import util.SessionManager;
import app.util.ThemeResolver;

import dialog.LoadingDialogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BaseActivity extends AppCompatActivity {

    /**
     * Set to this in onCreate; the handler cases, openLogin and the permission callback read it
     * afterwards.
     */
    protected Context context;
    /**
     * Assigned by subclasses; the handler, picker and permission callback call into it, and
     * onDestroy tears it down and resets it to null.
     */
    public WebViewPage webView = null;

    /**
     * Created in onCreate around messageHandler, registered in onResume and unregistered in
     * onPause.
     */
    private NetworkReceiver networkReceiver = null;
    private IntentFilter networkFilter = null;
    private SessionManager sessionManager;
    private OptionsPickerView<PickerItem> pickerView;

    /**
     * Built while the activity is constructed, so it uses that thread's looper; codes 0, 4, 5 and
     * 6 are handled and any other code is ignored.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                // Code 0: the loading dialog is dismissed and a non-cancelable network-failure
                // alert with a single OK button is shown.
                case 0:
                    LoadingDialogUtils.dismiss(context);
                    AlertDialog.Builder builder=new AlertDialog.Builder(BaseActivity.this)
                            .setCancelable(false)
                            .setMessage(getResources().getString(R.string.msg_network_fail))
                            .setPositiveButton(getResources().getString(R.string.btn_ok), (dialog, which) -> dialog.dismiss());
                    AlertDialog failDialog = builder.show();
                    DialogUtils.styleWindow(failDialog.getWindow());
                    break;
                // Code 4: a non-cancelable login prompt whose OK button dismisses it and then
                // opens the login page.
                case 4:

                    AlertDialog.Builder loginBuilder=new AlertDialog.Builder(BaseActivity.this)
                            .setCancelable(false)
                            .setMessage(getResources().getString(R.string.msg_please_login))
                            .setPositiveButton(getResources().getString(R.string.btn_ok), (dialogs, which) -> {
                                dialogs.dismiss();
                                openLogin();
                            });
                    AlertDialog dialog=loginBuilder.show();
                    DialogUtils.styleWindow(dialog.getWindow());
                    break;
                case 5:
                    // 检测网络恢复，初始化用户默认输入
                    webView.setUserDefaultData(context);
                    // The page is told through Global.networkStateChange that the network state is
                    // now 1; the returned value is discarded, and the push token is synced again
                    // afterwards.
                    webView.evaluateJavascript("javascript:Global.networkStateChange(1);", s -> {
                        // Do nothing
                    });
                    PushTokenSync.create(context).syncUserPush();
                    break;
                case 6:
                    logNetworkState();
                    break;
            }
            // Returning false lets Handler.handleMessage run as well, which does nothing for a
            // plain Handler.
            return false;
        }
    });
    /**
     * Replaced on each showPicker call; onPickerSelected reads pickerGroups to find the chosen
     * index.
     */
    private List<PickerItem> pickerItems = new ArrayList<>();
    private List<List<PickerItem>> pickerGroups = new ArrayList<>();

    /**
     * When location is switched off, the last saved latitude and longitude are overwritten with
     * empty strings.
     */
    private void checkLocationSwitch(){
        boolean isOpen = LocationUtils.isLocationEnabled(this);
        LogUtils.log("初始化","\uD83C\uDF39\uD83C\uDF50定位GPS开关状态 isOpen="+isOpen);
        if(!isOpen){
            PrefUtils.put(this,"SP_LAST_LOCATION_LAT", "");
            PrefUtils.put(this,"SP_LAST_LOCATION_LON", "");
        }
    }

    /**
     * Builds a new picker on each call; func is captured by the selection callback, so each picker
     * reports to the JavaScript function it was built for, starting on the first entry of both
     * columns.
     */
    private void initPicker(final String func) {
        OptionsPickerBuilder builder = new OptionsPickerBuilder(this, (options1, option2, options3, v) -> onPickerSelected(func, options1, option2, options3, v))
                .setTitleText(getResources().getString(R.string.picker_title))
                .setContentTextSize(15)
                .setSelectOptions(0, 0)
                .setCancelText(getResources().getString(R.string.btn_cancel))
                .setSubmitText(getResources().getString(R.string.btn_done))
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int option2, int options3) {
                        // Do nothing
                    }
                });
        // Using webView as the decor view attaches the picker to the web view instead of the
        // activity's root view.
        builder.setDecorView(webView);
        pickerView = builder.build();
    }

    private static void ignoreResult(String s) {
        // Do nothing
    }

    /**
     * options1 picks the group and option2 the item within it, and that item's stored index, not
     * its position, is passed to func; for example, func pickCity with options1 1, option2 2 and
     * index 37 gives javascript:pickCity(37);.
     */
    private void onPickerSelected(String func, int options1, int option2, int options3, View v) {
        webView.evaluateJavascript("javascript:" + func + "(" + pickerGroups.get(options1).get(option2).getIndex() + ");", BaseActivity::ignoreResult);
    }

    /**
     * True for either fine or coarse location.
     */
    private static boolean isLocationPermission(String permission) {
        return Manifest.permission.ACCESS_FINE_LOCATION.equals(permission) || Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission);
    }

    /**
     * Opens the login web page with the launcher image as its background, after dismissing any
     * loading dialog.
     */
    private void openLogin() {
        LoadingDialogUtils.dismiss(context);
        Intent intent=new Intent(BaseActivity.this, ABaseActivity.class);
        intent.putExtra("defaultBgResId", R.mipmap.launcher);
        intent.putExtra("url", "file:///android_asset/page/view/login.html");
        intent.putExtra("leftBtnType", 0);
        startActivity(intent);
    }

    /**
     * Both indexes are mapped through ThemeResolver to animation resources before the pending
     * transition is overridden.
     */
    public void overrideTransition(int inAnim, int outAnim) {
        overridePendingTransition(ThemeResolver.getInstance().getAnimRes(inAnim), ThemeResolver.getInstance().getAnimRes(outAnim));
    }

    public void setStatusEnabled(boolean enabled) {
        sessionManager.setEnabled(enabled);
    }

    /**
     * The sign-in client is created lazily when App has none yet; request code 9001 is the one
     * onActivityResult sends back to onGoogleSignInResult.
     */
    public void startGoogleSignIn() {
        Log.e("【谷歌登陆日志】","正在调用登陆");
        if (App.getInstance().getSignInClient() == null) {
            App.initGoogleSignIn();
        }
        startActivityForResult(App.getInstance().getSignInClient().getSignInIntent(), 9001);
        Log.e("【谷歌登陆日志】","调用登陆完毕");
    }

    /**
     * Hook for subclasses; the base class ignores the result.
     */
    public void onGoogleSignInResult(Task<GoogleSignInAccount> task) {
        // Do nothing
    }

    /**
     * Logs the isNetworking flag from PrefsStore; reached through handler code 6.
     */
    public void logNetworkState() {
        LogUtils.log("App network state changed to " + PrefsStore.getInstance().getBoolean(context, "isNetworking"));
    }

    /**
     * initPicker runs before the lists are stored, which is harmless because the selection
     * callback reads pickerGroups only when the user confirms.
     */
    public void showPicker(List<PickerItem> items, List<List<PickerItem>> groups, String func) {
        initPicker(func);
        pickerItems = items;
        pickerGroups = groups;
        pickerView.setPicker(items, groups);
        pickerView.show();
    }

    /**
     * Any fontScale other than 1 is replaced with a default Configuration, whose fontScale is 1,
     * so text ignores the system font size; later calls see 1 and skip the update.
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        if (resources.getConfiguration().fontScale != 1) {
            final Configuration configuration = new Configuration();
            configuration.setToDefaults();
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The two checks are independent: 9001 goes to Google sign-in, and the Facebook login
        // request code goes to the app's callback manager.
        if (requestCode == 9001) {
            onGoogleSignInResult(GoogleSignIn.getSignedInAccountFromIntent(data));
        }
        if (requestCode == CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode()) {
            App.getInstance().getCallbackManager().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Calling getResources reapplies the default scale after the system font size changes.
        if (newConfig.fontScale != 1)//非默认值
            getResources();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=this;
        sessionManager=new SessionManager(this);
        sessionManager.init();
        sessionManager.setEnabled(true);
        // The receiver is given messageHandler, and the filter matches only CONNECTIVITY_ACTION;
        // registration waits for onResume.
        networkReceiver = new NetworkReceiver(messageHandler);
        networkFilter = new IntentFilter();
        networkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        // isGooglePlayServicesAvailable returns 0 (SUCCESS) when the services are usable, so the
        // stored flag is 1 when Google login is possible and 0 otherwise.
        AppState.getInstance().setGoogleLoginSupported(api.isGooglePlayServicesAvailable(this) != 0 ? 0 : 1);

        //检测定位开关是否打开
        checkLocationSwitch();
    }

    @Override
    protected void onDestroy() {
        // CookieSyncManager.getInstance throws unless createInstance has run, so creation comes
        // first; all WebView cookies are then removed and synced.
        CookieSyncManager.createInstance(context);
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
        // The web view loses its clients, JavaScript, history and cache and is pointed at
        // about:blank before the reference is dropped; super.onDestroy runs last.
        if (webView != null) {
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearCache(true);
            webView.loadUrl("about:blank");
            webView.freeMemory();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Registered in onResume: one registration for each visible period.
        unregisterReceiver(networkReceiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtils.log("BaseActivity", "permission request code: " + requestCode);
        LogUtils.log("BaseActivity", "request permission result: " + JsonUtil.toJson(permissions));
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only requests that include a location permission are handled, and the outcome rests on
        // grantResults[0] alone.
        if (Arrays.stream(permissions).anyMatch(BaseActivity::isLocationPermission)) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // On grant, the page reloads and location tracking starts through LocationHelper.
                webView.reload();
                LogUtils.log("BaseActivity", "location permission granted");
                LocationHelper.getInstance(context).start();
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                LogUtils.log("BaseActivity", "location permission denied");
                ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.ACCESS_FINE_LOCATION);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(networkReceiver, networkFilter);
    }

    /**
     * Picker entry whose label is what the wheel shows and whose index is the value sent to
     * JavaScript on confirmation.
     */
    public static class PickerItem implements IPickerViewData {
        private String label;
        private int index;

        @Override
        public String getPickerViewText() {
            return label;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setLabel(String label) {
            this.label = label;
        }
    }
}
