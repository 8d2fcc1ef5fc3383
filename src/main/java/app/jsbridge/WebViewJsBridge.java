/*
 * Connects a web page to the native app. The page sends one JSON request per call to `method`,
 * naming an action, its data and, where it expects an answer, the name of a JavaScript callback. A
 * large switch sends each action to a private handler that opens activities, shows dialogs, reads
 * location, stores preferences or calls remote APIs. Answers go back by evaluating
 * "javascript:callback(args);" on the same WebViewPage. Because `@JavascriptInterface` calls
 * arrive on the WebView's bridge thread rather than the main thread, handlers that touch views or
 * the page post that work through runOnUiThread. Several handlers share time-stamp fields that
 * ignore a repeat of the same action within 500 ms.
 */
package app.jsbridge;

import toast.ToastHelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alaeat.customer.android.spotmini.R;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.ubt.alaeat.customer.App;
import io.ubt.alaeat.customer.Constants;
import io.ubt.alaeat.customer.activity.ABaseActivity;
import io.ubt.alaeat.customer.activity.BaseActivity;
import io.ubt.alaeat.customer.activity.MainActivity;
import io.ubt.alaeat.customer.activity.MapsActivity;
import io.ubt.alaeat.customer.activity.SearchAddressViewActivity;
import io.ubt.alaeat.customer.activity.ShopDetailViewActivity;
import io.ubt.alaeat.customer.activity.StoreListViewActivity;
import io.ubt.alaeat.customer.activity.social.PicSelectActivity;
import io.ubt.alaeat.customer.manager.LoginHelper;
import io.ubt.alaeat.customer.manager.UserInfoManager;
import io.ubt.alaeat.customer.platform.param.MemberSocialAccountInfo;
import io.ubt.alaeat.customer.platform.vo.FormattedAddress;
import io.ubt.alaeat.customer.platform.vo.PlacePrediction;
import io.ubt.alaeat.customer.platform.vo.ShopVo;
import io.ubt.alaeat.customer.view.WebViewPage;

import app.network.CustomerApi;
import app.popup.CacheCleaner;
import app.popup.DatePickerDialogHelper;
import app.popup.PopupManager;
import app.util.AppInfoUtil;
import app.util.AppState;
import app.util.DialogUtils;
import util.HapticsHelper;
import app.util.LocationHelper;
import app.util.LocationPermissionHelper;
import app.util.LocationUtil;
import app.util.LocationUtils;
import app.util.LogUtils;
import app.util.NavigationStack;
import app.util.NotificationHelper;
import app.util.PrefUtils;
import app.util.PrefsStore;
import app.util.PlaceSearcher;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import storage.Analytics;

import json.JsonArray;
import json.JsonMap;
import json.JsonUtil;

import dialog.CustomDialog;
import config.DeviceInfoProvider;
import dialog.PopupDialog;

import org.json.JSONException;
import org.json.JSONObject;

import rating.AppRatingHelper;

import helper.ShareHelper;
import helper.TypeContentStore;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import com.facebook.login.LoginResult;

import analytics.AnalyticsHelper;

/**
 * Serves one Activity and its WebViewPage. Every handler casts `context` to Activity, and many
 * cast it to MainActivity, ABaseActivity, BaseActivity or StoreListViewActivity, so the bridge
 * only works when it is attached to the kind of screen each action expects.
 */
public class WebViewJsBridge {
    /**
     * Used both as a plain Context, for intents and preferences, and as the hosting Activity, for
     * runOnUiThread, finish and the screen-specific calls.
     */
    private final Context context;
    private final WebViewPage webViewPage;
    /**
     * Holds the last alert built by showAlertDialog, so a new alert is refused while that one is
     * still showing.
     */
    private AlertDialog dialog;
    /**
     * Receives the results of the CustomerApi calls made in requestApi and uploadAppPermission. It
     * is built with no explicit Looper, so it runs on the looper of the thread that constructs the
     * bridge. Returning false lets the Handler's own handleMessage run after this callback.
     */
    Handler resultHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Only message code 10 that carries a non-empty string opens a popup, through
            // PopupManager at level 2 with a close button. Every other message is ignored.
            if (message.what == 10) {
                String apiData = (String) message.obj;
                if (apiData != null && apiData.length() > 0) {
                    PopupManager.getInstance().open(2, (Activity) context, apiData, null).openPageWithCloseButton().show();
                }
            }
            return false;
        }
    });

    /**
     * Time of the last accepted share, used by shareContent to drop a second share within 500 ms.
     */
    private long lastShareTime = 0;

    /**
     * openWebPage compares the raw request JSON, not just the url, against this value. Only an
     * identical request inside the 500 ms window is dropped.
     */
    private String lastRequestUrl = "";
    /**
     * Time the last page was opened, paired with lastRequestUrl for the debounce in openWebPage.
     */
    private long lastPageOpenTime = 0;
    /**
     * Shared by openLoginPage and presentLoginPage, so a call to either one blocks the other for
     * 500 ms.
     */
    private long lastLoginCheckTime = 0;
    /**
     * Debounce time for showConfirmDialog. The simple alert in showAlertDialog uses the `dialog`
     * field instead.
     */
    private long lastAlertTime = 0;
    /**
     * Static, so the 500 ms window in isClickAllowed is shared by every bridge instance in the
     * process, not only this one.
     */
    private static long lastClickTime = 0;

    /**
     * Set by goBack and cleared 500 ms later by a Timer thread. While it is true, further back
     * requests are ignored.
     */
    boolean backBlocked;
    /**
     * The Analytics singleton for this context, fetched once at construction.
     */
    Analytics localStore;

    public WebViewJsBridge(Context context, WebViewPage webView) {
        this.context = context;
        this.webViewPage = webView;
        // The Analytics instance is looked up once here rather than on each request.
        this.localStore = Analytics.getInstance(context);
        backBlocked = false;
    }

    /**
     * Computes the distance between the device and one shop, read from data.shop.latitude and
     * data.shop.longitude, and sends it to the callback. When there is no last known location, or
     * the location has no accuracy value, the callback is called with no argument instead. No
     * reply is made when the callback name is empty.
     */
    private void replyShopDistance(JsonMap json) {
        final String callbackFunction = json.getString("callBack");
        JsonMap data = json.getMap("data");
        JsonMap shopVo = data.getMap("shop");
        LocationHelper helper = LocationHelper.getInstance(context);
        Location location = helper.getLastLocation();
        // A location without an accuracy value is treated the same as no location at all.
        if (location != null && location.hasAccuracy()) {
            double distanceMeters = LocationUtil.distanceMeters(shopVo.getDoubleValue("latitude"), shopVo.getDoubleValue("longitude"),
                    location.getLatitude(), location.getLongitude());
            if (!TextUtils.isEmpty(callbackFunction)) {
                ((Activity) context).runOnUiThread(() -> replyDistance(callbackFunction, distanceMeters));
            }
        } else {
            if (!TextUtils.isEmpty(callbackFunction)) {
                ((Activity) context).runOnUiThread(() -> replyNoLocation(callbackFunction));
            }
        }
    }

    /**
     * Single entry point from the page. It expects a JSON object such as
     * {"method":"alert","data":{...},"callBack":"fn"}. Here `data` is read as a string; handlers
     * that need it as a map receive the whole parsed request and read "data" again themselves.
     */
    @JavascriptInterface
    public void method(final String request) {
        JsonMap json = JsonUtil.parseMap(request);
        String method = json.getString("method");
        String data = json.getString("data");
        String callBack = json.getString("callBack");

        // The action name is used as the log tag, so each action's requests can be filtered by
        // name in logcat.
        Log.d(method, json.toJsonString());

        // Requests for the "log" action are not echoed here, so each page log line is written
        // once, by logMessage, instead of also as a full request.
        if (!method.equals("log")) {
            LogUtils.log("receive js invoke request: " + request);
        }

        // Cases whose handler shows UI directly (showSheet, refreshBadgeValue, confirm) are posted
        // to the main thread here. All other cases run on the bridge thread and post to the UI
        // themselves where needed. An unknown action is only logged.
        switch (method) {
            case "openHtmlPage":
                requestApi(json);
                break;
            case "uploadAppPermission":
                uploadAppPermission();
                break;
            case "openAddPostPage":
                openPicSelect(json);
                break;
            case "getAddressById":
                fetchPlaceDetail(data, callBack);
                break;
            case "goSetting":
                requestPermission(callBack, data);
                break;
            case "isOpenNotify":
                replyNotificationStatus(callBack);
                break;
            // showPopupList builds its views here on the main thread and then posts the show call
            // once more.
            case "showSheet":
                ((Activity) context).runOnUiThread(() -> showPopupList(data));
                break;
            case "openLoginPage":
                openLoginPage();
                break;
            case "getLocationAddress":
                replyLocalDeliveryAddress(callBack);
                break;
            case "getAdRemoteConfig":
                getAdRemoteConfig(callBack);
                break;
            case "systemShare":
                shareContent(json);
                break;
            case "inAppRate":
                inAppRate();
                break;
            case "applePayAuth":
                applePayAuth();
                break;
            case "firebaseEvents":
                updateUserData(json);
                break;
            case "presentLoginPage":
                presentLoginPage();
                break;
            case "openRichTextPage":
                openRichTextPage(json);
                break;
            case "applePayResult":
                applePayResult();
                break;
            case "openIndexPage":
                openHomeTab();
                break;
            case "clickAdRemoteConfig":
                openExternalUrl(json);
                break;
            case "clearHasGotoGroupOrderPage":
                clearOrderPageFlag();
                break;
            case "AppStoreRate":
                rateApp();
                break;
            case "h5OpenPage":
                navigateByType(data);
                break;
            case "openRecentPage":
                openDiscoverTab();
                break;
            case "isOpenLocation":
                replyLocationEnabled(callBack);
                break;
            case "saveSliderFile":
                saveSliderFile(json);
                break;
            case "openStationPage":
                openMapsPage();
                break;
            case "openOrderPage":
                openOrderTab();
                break;
            case "openPage":
                openPage(data);
                break;
            case "googlePayAuth":
                startGooglePay(json);
                break;
            case "googlePayInit":
                initGooglePay(json);
                break;
            case "deleteSliderFile":
                deleteSliderFiles(json);
                break;
            case "googleLogin":
                openGoogleLogin();
                break;
            case "openTimePicker":
                openTimePicker(json);
                break;
            case "isHasSliderFile":
                replyHasSliderFile(json);
                break;
            case "getLocation":
                replyLocation(callBack);
                break;
            case "updateLocationAddress":
                updateLocationAddress(data);
                break;
            case "shareGuideHide":
                hideShareGuide(json);
                break;
            case "shareGuideShow":
                showShareGuide(json);
                break;
            case "openSalesPage":
                openSalesPage();
                break;
            case "vibrationEffect":
                vibrate(json);
                break;
            case "isVisible":
                replyIsVisible(callBack);
                break;
            case "openBrowser":
                openBrowser(json);
                break;
            case "hud":
                showToast(data);
                break;
            case "log":
                logMessage(data);
                break;
            case "back":
                goBack(data);
                break;
            case "getVersions":
                replyVersions(callBack);
                break;
            case "alert":
                showAlertDialog(json);
                break;
            case "error":
                // the error is also forwarded like "firebaseEvents"
                reportError(json);
                updateUserData(json);
                break;
            // Opens the promotions page first and then closes the topmost popup, so the popup that
            // triggered the action goes away behind the new page.
            case "activeSeeDetail":
                openPromotionPage();
                closeActivePopup();
                break;
            case "refreshBadgeValue":
                ((Activity) context).runOnUiThread(() -> refreshBadgeValue(json));
                break;
            case "getNearlyShop":
                computeShopDistances(json);
                break;
            case "openNavigate":
                openGoogleMapsNavigation(json);
                break;
            case "refreshHistoryPage":
                break;
            case "openRewardsTab":
                openPointsPage();
                break;
            case "systemTimeZone":
                replySystemTimeZone(json);
                break;
            case "checkNetworking":
                checkNetworking();
                break;
            case "getShopDistance":
                replyShopDistance(json);
                break;
            case "canOpenRewardsTab":
                replyCanOpenRewardsTab(callBack);
                break;
            // Same order as activeSeeDetail: open the page described by the request's data, then
            // close the top popup.
            case "popSeeDetail":
                openPageFromData(json);
                closeActivePopup();
                break;
            case "confirm":
                ((Activity) context).runOnUiThread(() -> showConfirmDialog(data, callBack));
                break;
            case "callThePhone":
                callPhone(data);
                break;
            case "goTurntable":
                openTurntablePage();
                break;
            case "birthdaySelect":
                openDatePicker(json);
                break;
            case "openPresentPage":
                openPresentPage(data);
                break;
            case "checkLocationPermission":
                checkLocationPermission();
                break;
            // Both social login actions share socialLogin. The channel type is only written onto
            // the account info that is bound afterwards.
            case "instagramLogin":
                socialLogin(json, MemberSocialAccountInfo.SocialChannelType.INSTAGRAM);
                break;
            case "getNewPosition":
                getNewPosition(callBack);
                break;
            case "firebaseAnalytics":
                logAnalyticsEvent(data);
                break;
            case "closePresentPage":
                closePresentPage(data);
                break;
            case "facebookLogin":
                socialLogin(json, MemberSocialAccountInfo.SocialChannelType.FACEBOOK);
                break;
            case "openSearchAddress":
                openSearchAddress();
                break;
            case "openShopDetail":
                openShopDetail(json);
                break;
            case "closeActivePopup":
                closeActivePopup();
                break;
            case "uploadAvatar":
                uploadAvatar(callBack);
                break;
            case "openShopList":
                openStoreList(json);
                break;
            case "localAutocompleteAddress":
                autocompleteAddress(data, callBack);
                break;
            default:
                LogUtils.log("no match method to invoke: " + method);
                break;
        }
    }

    /**
     * Reads data.type and data.value as ints and passes them unchanged to HapticsHelper, which
     * decides what they mean.
     */
    private void vibrate(JsonMap json) {
        int type = json.getMap("data").getInt("type");
        int value = json.getMap("data").getInt("value");
        HapticsHelper helper = HapticsHelper.create(context);
        helper.vibrate(type, value);
    }

    /**
     * With an empty argument the call becomes "javascript:fn();", so the page receives undefined
     * where it would expect a distance.
     */
    private void replyNoLocation(final String callbackFunction) {
        String requestData = "";
        String requestFormat = "javascript:" + callbackFunction + "(" + requestData + ");";
        webViewPage.evaluateJavascript(requestFormat, WebViewJsBridge::ignoreCountResult);
    }

    /**
     * evaluateJavascript hands the value of the evaluated script to this callback. Replies from
     * the bridge are fire-and-forget, so the value is dropped; the other ignore* methods below do
     * the same.
     */
    private static void ignoreCountResult(String result) {
        // Ignore the result
    }

    /**
     * The double is concatenated as a JavaScript number. For example, 1234.5 becomes
     * "javascript:fn(1234.5);".
     */
    private void replyDistance(final String callbackFunction, double measure) {
        String requestFormat = "javascript:" + callbackFunction + "(" + measure + ");";
        webViewPage.evaluateJavascript(requestFormat, WebViewJsBridge::ignoreDistanceResult);
    }

    private static void ignoreDistanceResult(String result) {
        // Ignore the result
    }

    /**
     * Builds a bottom-sheet style list from data such as {"list":"[\"A\",\"B\"]","callBack":"fn"}.
     * The list is parsed as an array of strings. Rows are added with a separator before every row
     * except the first, so three items give text, line, text, line, text, and a cancel button is
     * appended last.
     */
    private void showPopupList(String data) {
        JsonMap re = JsonUtil.parseMap(data);
        List<String> listData = JsonUtil.parseArray(re.getString("list"), String.class);
        final String callback = re.getString("callBack");
        View popDialogLayout = View.inflate(context, R.layout.view_popup_dialog_default, null);
        LinearLayout container = popDialogLayout.findViewById(R.id.container);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        PopupDialog popupDialog = PopupDialog.create(context, popDialogLayout);
        // One listener serves every row; onPopupItemClick finds the tapped row by comparing view
        // identity.
        View.OnClickListener itemClickListener = (v) -> onPopupItemClick(container, callback, popupDialog, v);
        for (int i = 0; i < listData.size(); i++) {
            // The separator is skipped for index 0, so no line appears above the first row.
            if (i != 0) {
                inflater.inflate(R.layout.view_popup_dialog_line, container, true);
            }
            TextView popDialogTextView = (TextView) inflater.inflate(R.layout.view_popup_dialog_text, null);
            // Each row is 50 dp high, converted to pixels by the screen density. At a density of
            // 2.0 that gives 100 px.
            popDialogTextView.setHeight((int) (AppInfoUtil.getDensity(context) * 50.0F));
            popDialogTextView.setText(listData.get(i));
            popDialogTextView.setOnClickListener(itemClickListener);
            container.addView(popDialogTextView);
        }
        inflater.inflate(R.layout.view_popup_dialog_cancel_btn, container, true).setOnClickListener((v) -> dismissPopup(popupDialog, v));
        // Not cancelable, so the back key and touches outside do not close the sheet.
        popupDialog.setCancelable(false);
        popupDialog.setAnimation(PopupDialog.DEFAULT_ANIM);
        ((Activity) context).runOnUiThread(popupDialog::show);
    }

    /**
     * Scans the container's children for the view that was clicked. Separators and the cancel
     * button never carry this listener, so only a text row can match, and its text is sent to the
     * callback. The sheet is dismissed after any row tap.
     */
    private void onPopupItemClick(LinearLayout container, String callback, PopupDialog popupDialog, View v) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (v == child) {
                String content = ((TextView) child).getText().toString();
                ((Activity) context).runOnUiThread(() -> invokeJsWithText(callback, content));
            }
        }
        popupDialog.dismiss();
    }

    private static void dismissPopup(PopupDialog popupDialog, View v) {
        popupDialog.dismiss();
    }

    /**
     * Each single quote in the text gets a backslash so the text can sit inside a single-quoted
     * JavaScript string. For example, "Tom's" becomes "javascript:fn('Tom\'s');". Other characters
     * are passed through unchanged.
     */
    private void invokeJsWithText(String functionName, String data) {
        data = data.replaceAll("'", "\\\\'");
        webViewPage.evaluateJavascript("javascript:" + functionName + "(" + "'" + data + "');", WebViewJsBridge::ignoreStringResult);
    }

    private static void ignoreStringResult(String result) {
        // Ignore the result
    }

    /**
     * Reads data.htmlStr and opens it as a tab page of MainActivity, together with the request's
     * top-level "params"; the hosting screen must be a MainActivity.
     */
    private void openRichTextPage(JsonMap json) {
        String htmlStr = json.getMap("data").getString("htmlStr");
        ((Activity) context).runOnUiThread(() -> openMainPage(htmlStr, json));
    }

    private void openMainPage(String page, JsonMap json) {
        String param = json.getString("params");
        ((MainActivity) context).openTabPage(page, param);
    }

    /**
     * When a location exists, the callback receives the JSON object built by replyLocation, with
     * hasAccuracy, latitude and longitude. When the location is null, it is called with no
     * argument.
     */
    private void replyCurrentLocation(final String callBackFunction, Location location, JsonMap json) {
        String requestData = location == null ? "" : json.toJsonString();
        String requestFormat = "javascript:" + callBackFunction + "(" + requestData + ");";
        webViewPage.evaluateJavascript(requestFormat, WebViewJsBridge::ignoreLocationResult);
    }


    private static void ignoreLocationResult(String result) {
        // Ignore the result
    }

    /**
     * `data` is a plain word here, not JSON. "location" asks for the location permission and
     * "notification" opens the notification settings; any other value does nothing. The callback,
     * if named, is posted right after the helper call returns and carries no result, so the page
     * has to query the state again, for example with isOpenNotify or isOpenLocation.
     */
    private void requestPermission(String callback, String data) {
        switch (data) {
            case "location":
                // 打开定位
                LocationPermissionHelper.request((Activity) context);
                break;
            case "notification":
                // 打开推送
                NotificationHelper.openSettings((Activity) context);
                break;

            default:
                break;
        }

        if (!TextUtils.isEmpty(callback)) {
            ((Activity) context).runOnUiThread(() -> notifyPermissionResult(callback));
        }
    }

    // 通过json 跳转页面

    private void openUrlPage(String json) {
        // Takes JSON with "url" and "params". The class check is an exact match, so a subclass of
        // MainActivity takes the ABaseActivity branch.
        JsonMap jsonMap = JsonUtil.parseMap(json);
        if (context.getClass().equals(MainActivity.class)) {
            ((MainActivity) context).openUrl(jsonMap.getString("url"), jsonMap.getString("params"));
        } else {
            ((ABaseActivity) context).openPage(jsonMap.getString("url"), jsonMap.getString("params"));
        }
    }

    /**
     * Calls the callback with no arguments, as a bare notification.
     */
    private void notifyPermissionResult(final String callbackFunction) {
        webViewPage.evaluateJavascript("javascript:" + callbackFunction + "();", WebViewJsBridge::ignoreMessageResult);
    }

    private static void ignoreMessageResult(String result) {
        // Ignore the result
    }

    /**
     * Asks the user to choose the camera or the album, and stores the callback name in AppState so
     * whatever later receives the chosen image knows which page function to call.
     */
    private void uploadAvatar(String callbackFunction) {
        new CacheCleaner().askCameraOrAlbum(context);
        AppState.getInstance().setAvatarCallback(callbackFunction);
    }

    /**
     * Calls the page's global Global.networkStateChange with 0. checkNetworking only sends it when
     * no network is available.
     */
    private void notifyNetworkState() {
        String command = "javascript:Global.networkStateChange(0);";
        webViewPage.evaluateJavascript(command, WebViewJsBridge::ignoreNetworkResult);
    }

    private static void ignoreNetworkResult(String result) {
        // Ignore the result
    }

    /**
     * Nothing is sent when the network is available, so the page hears only about the offline
     * state.
     */
    private void checkNetworking() {
        if (!LocationUtils.isNetworkAvailable(context)) {

            ((Activity) context).runOnUiThread(this::notifyNetworkState);
        }
    }

    /**
     * Replies 1 if TypeContentStore already holds the named content and 0 if not. The number is
     * sent quoted, as in fn('1'), so the page receives a string. The store is not queried when no
     * callback is named.
     */
    private void replyHasSliderFile(JsonMap json) {
        JsonMap data = json.getMap("data");
        String typeContent = data.getString("typeContent");
        final String callbackFunction = json.getString("callBack");
        if (!TextUtils.isEmpty(callbackFunction)) {
            int result = TypeContentStore.getInstance(context).contains(typeContent) ? 1 : 0;
            Log.d("SDKJsInterface", "javascript:" + callbackFunction + "('" + result + "');");

            ((Activity) context).runOnUiThread(() -> callJsWithInt(callbackFunction, result));
        }
    }

    /**
     * Builds an item from typeContent and typeContentMd5 and hands it to TypeContentStore to
     * download.
     */
    private void saveSliderFile(JsonMap json) {
        JsonMap data = json.getMap("data");
        TypeContentStore.TypeContentItem item = parseTypeContent(data);
        TypeContentStore.getInstance(context).download(item);
    }

    /**
     * Every entry of data.files becomes an item, and the full list is passed to cleanUnused in a
     * single call. The list is presized to the array length.
     */
    private void deleteSliderFiles(JsonMap json) {
        JsonMap data = json.getMap("data");
        JsonArray files = data.getArray("files");
        List<TypeContentStore.TypeContentItem> itemList = new ArrayList<>(files.size());
        for (int i = 0; i < files.size(); i++) {
            JsonMap item = files.getMap(i);
            itemList.add(parseTypeContent(item));
        }
        TypeContentStore.getInstance(context).cleanUnused(itemList);
    }

    /**
     * data.type "1" starts a Facebook login and binds the account, and "2" logs out and unbinds
     * it; a null or any other value does nothing. The reply codes used here are 1 with the bind
     * result after a successful bind, and 4 after a login error or a logout. A cancelled login
     * sends nothing to the page.
     */
    private void socialLogin(JsonMap json, MemberSocialAccountInfo.SocialChannelType type) {
        JsonMap data = json.getMap("data");
        String typeOption = data.getString("type");
        final String callbackFunction = json.getString("callBack");
        // The application-wide CallbackManager receives the login result, and the callback
        // registered on it below is what handles that result.
        CallbackManager manager = App.getInstance().getCallbackManager();
        if (typeOption != null) {
            switch (typeOption) {
                case "1":
                    LoginManager loginManager = LoginManager.getInstance();
                    loginManager.registerCallback(manager,
                            new FacebookCallback<LoginResult>() {
                                @Override
                                public void onSuccess(LoginResult loginResult) {
                                    // The Graph "me" request asks only for the fields listed here;
                                    // the code below reads email, name and picture.data.url from
                                    // the raw response.
                                    Bundle parameters = new Bundle();
                                    parameters.putString("fields", "id,name,email,first_name,last_name,link,picture,timezone,updated_time,verified");
                                    GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                                        @Override
                                        public void onCompleted(JSONObject object, GraphResponse response) {
                                            // On a Graph error the failure is only logged, and the
                                            // page gets no reply.
                                            if (response.getError() == null) {
                                                Log.d(GraphRequest.TAG, "GraphResponse:" + JsonUtil.toJson(response.getRawResponse()));
                                                JsonMap data = JsonUtil.parseMap(response.getRawResponse());
                                                MemberSocialAccountInfo info = new MemberSocialAccountInfo();
                                                info.setEmail(data.getString("email"));
                                                info.setHeadImageUrl(data.getMap("picture").getMap("data").getString("url"));
                                                info.setName(data.getString("name"));
                                                // The member id comes from the locally stored user
                                                // info, parsed into a Long.
                                                info.setMemberId(Long.valueOf(UserInfoManager.create(context).loadUserInfo().getId()));
                                                info.setChannelType(type);
                                                // The bind result comes back through this handler.
                                                // Only message code 15 produces a reply to the page.
                                                CustomerApi.getInstance().bindSocialAccount(context, info, new Handler(new Handler.Callback() {
                                                    @Override
                                                    public boolean handleMessage(Message message) {
                                                        if (message.what == 15) {
                                                            // %s is replaced by the string form of message.obj.
                                                            // For example, an obj whose text is {"ok":true}
                                                            // gives "javascript:fn(1,{"ok":true});".
                                                            String command = "javascript:" + callbackFunction + "(1,%s);";
                                                            webViewPage.evaluateJavascript(String.format(command, message.obj), WebViewJsBridge::ignoreResult);
                                                        }
                                                        return false;
                                                    }
                                                }));
                                            }
                                            else {
                                                Log.d(GraphRequest.TAG, "GraphResponse ERROR:" + response.toString());
                                            }
                                        }
                                    });
                                    // The token and field parameters are set on the request before
                                    // executeAsync sends it.
                                    request.setAccessToken(AccessToken.getCurrentAccessToken());
                                    request.setParameters(parameters);
                                    request.executeAsync();
                                }

                                @Override
                                public void onCancel() {
                                    Log.d(GraphRequest.TAG, "facebook login cancel");
                                }

                                @Override
                                public void onError(FacebookException error) {
                                    Log.d(GraphRequest.TAG, "facebook login error:" + error.toString());
                                    webViewPage.evaluateJavascript("javascript:" + callbackFunction + "(4);", WebViewJsBridge::ignoreResult);
                                }
                            });
                    // The login is started only after the callback is registered, so the result it
                    // produces reaches that callback. The permissions requested are email and
                    // public_profile.
                    LoginManager.getInstance().logInWithReadPermissions((Activity) context, Arrays.asList("email", "public_profile"));
                    break;
                case "2":
                    // Logout order: end the Facebook session, broadcast LOG_OUT_BROADCAST inside
                    // the app, ask the server to unbind the socialId, clear the stored user, then
                    // tell the page. The unbind handler does nothing with its result, so the reply
                    // of 4 is sent without waiting for the server.
                    LoginManager.getInstance().logOut();
                    Intent intent = new Intent();
                    intent.setAction("LOG_OUT_BROADCAST");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    String socialId = json.getMap("data").getString("socialId");
                    CustomerApi.getInstance().unbindSocialAccount(context, socialId, new Handler(new Handler.Callback() {
                        @Override
                        public boolean handleMessage(Message message) {
                            return false;
                        }
                    }));
                    UserInfoManager.create(context).clearUserInfo();
                    ((Activity) context).runOnUiThread(() -> notifyLogoutDone(callbackFunction));
                    break;
            }
        }

    }


    /**
     * Replies with code 4, the same code used for a Facebook login error.
     */
    private void notifyLogoutDone(String functionName) {
        String command = "javascript:" + functionName + "(4);";
        webViewPage.evaluateJavascript(command, WebViewJsBridge::ignoreStatusResult);
    }

    private static void ignoreStatusResult(String result) {
        // Ignore the result
    }

    /**
     * Expects {"event":"name","params":{...}}. Each param value is turned into a string with
     * toString, so {"qty":2} is logged as "2". When params is missing, no event is logged at all.
     */
    private void logAnalyticsEvent(String inputData) {
        LogUtils.log("firebaseAnalyticsData: " + inputData);
        JsonMap jsonMap = JsonUtil.parseMap(inputData);
        if (jsonMap != null) {
            String eventName = jsonMap.getString("event");
            JsonMap params = jsonMap.getMap("params");
            if (params != null) {
                Bundle bundle = new Bundle();
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    bundle.putString(entry.getKey(), entry.getValue().toString());
                }
                App.getInstance().getAnalytics().logEvent(eventName, bundle);
            }
        }
    }

    /**
     * Shows the social-share tip on the hosting ABaseActivity; the request's content is not read.
     */
    private void showShareGuide(JsonMap json) {
        ((Activity) context).runOnUiThread(((ABaseActivity) context)::showSocialShareTip);
    }

    /**
     * Counterpart of showShareGuide; it hides the tip on the main thread.
     */
    private void hideShareGuide(JsonMap json) {
        ((Activity) context).runOnUiThread(((ABaseActivity) context)::hideSocialShareTip);
    }

    /**
     * Drops a share that comes within 500 ms of the previous one. A missing title or url becomes
     * an empty string, so ShareHelper never receives null.
     */
    private void shareContent(JsonMap json) {
        if (System.currentTimeMillis() - lastShareTime < 500) {
            return;
        }
        lastShareTime = System.currentTimeMillis();

        String title = json.getMap("data").getString("title");
        if (title == null) {
            title = "";
        }
        String url = json.getMap("data").getString("url");
        if (url == null) {
            url = "";
        }
        ShareHelper.shareText(context, title, url);
    }

    /**
     * Public as well as reachable through the "inAppRate" action. It passes the same object both
     * as Context and as Activity.
     */
    public void inAppRate() {
        AppRatingHelper.requestInAppRate(context, (Activity) context);
    }

    private void rateApp() {
        AppRatingHelper.requestRate(context);
    }

    /**
     * data.selectedShopId is sent to the store list as the "shopId" extra, and may be null.
     */
    private void openStoreList(JsonMap json) {
        JsonMap data = json.getMap("data");
        String shopId = data.getString("selectedShopId");
        Intent intent = new Intent(context, StoreListViewActivity.class);
        intent.putExtra("shopId", shopId);
        context.startActivity(intent);
    }

    // 打开地图页
    private void openMapsPage() {
        // Opens the maps screen with no extras.
        Intent intent = new Intent(context, MapsActivity.class);
        context.startActivity(intent);
    }

    private void openSearchAddress() {
        Intent intent = new Intent(context, SearchAddressViewActivity.class);
        context.startActivity(intent);
    }

    //跳转商店
    private void openShopDetail(JsonMap json) {
        // The shop is stored in AppState before the detail screen starts, so that screen can read
        // the full object; its id also goes in the "shopId" extra.
        ShopVo shopVo = json.getObject("data", ShopVo.class);
        AppState.getInstance().setDetailStore(shopVo);
        Intent intent = new Intent(context, ShopDetailViewActivity.class);
        intent.putExtra("shopId", shopVo.getId());
        context.startActivity(intent);
    }

    private static void ignoreVoidResult(String result) {
        // Ignore the result
    }

    private void openPicSelect(JsonMap json) {

        // Opens the picture selection screen; nothing from the request is passed to it.
        Intent intent = new Intent(context, PicSelectActivity.class);
        context.startActivity(intent);
    }

    /**
     * Builds a Google Maps navigation URI from data.latitude and data.longitude. For example,
     * 25.03 and 121.56 give "google.navigation:q=25.03,121.56". The intent is limited to the
     * Google Maps package, so startActivity throws ActivityNotFoundException when that app is not
     * installed.
     */
    private void openGoogleMapsNavigation(JsonMap json) {
        JsonMap data = json.getMap("data");
        double latitude = data.getDouble("latitude");
        double longitude = data.getDouble("longitude");
        Uri gmmIntentUri = Uri.parse("google.navigation:q=" + latitude + "," + longitude);
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        mapIntent.setPackage("com.google.android.apps.maps");
        context.startActivity(mapIntent);
    }

    /**
     * data.phone is logged as a "phone_call" analytics event, with the source taken from
     * ShopDetailViewActivity's static field. The number is then opened in the dialer. ACTION_DIAL
     * only pre-fills the number and does not place the call itself.
     */
    private void callPhone(String inputData) {
        JsonMap jsonData = JsonUtil.parseMap(inputData);
        String phoneNumber = jsonData.getString("phone");
        // 在启动拨打电话之前记录事件
        Bundle params = new Bundle();
        params.putString("source", ShopDetailViewActivity.storeDetailsSource);
        AnalyticsHelper.getInstance().logEvent("phone_call", params);
        // 创建意图并打开拨号应用
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:" + phoneNumber));
        context.startActivity(callIntent);
    }

    /**
     * timeData is a flat list in which rows with parent_key "-1" are group headers that are
     * dropped. Each other row is grouped under its parent_value and keeps realIndex, its position
     * among the non-header rows. For [header, a, b, header, c], the values a, b and c get indexes
     * 0, 1 and 2. The LinkedHashMap keeps groups in the order they are first seen, and items and
     * subItems are built in step from it.
     */
    private void openTimePicker(JsonMap json) {
        LogUtils.log("openTimePicker:" + JsonUtil.toJson(json));
        JsonMap data = json.getMap("data");

        JsonArray timeData = data.getArray("timeData");
        final String callbackFunction = json.getString("callBack");

        Map<String, List<BaseActivity.PickerItem>> dataMap = new LinkedHashMap<>();
        int parentIndexSkip = 0;
        for (int i = 0; i < timeData.size(); i++) {
            JsonMap item = timeData.getMap(i);
            String parentKey = item.getString("parent_key");
            String parentValue = item.getString("parent_value");
            String value = item.getString("value");
            // Each header lowers the offset by one, so the indexes of later rows close the gap the
            // header leaves.
            if ("-1".equals(parentKey)) {
                parentIndexSkip -= 1;
            } else {
                int realIndex = i + parentIndexSkip;
                List<BaseActivity.PickerItem> values = dataMap.get(parentValue);
                if (values == null) {
                    values = new ArrayList<>();
                    dataMap.put(parentValue, values);
                }

                values.add(new BaseActivity.PickerItem() {{
                    setLabel(value);
                    setIndex(realIndex);
                }});
            }
        }
        List<BaseActivity.PickerItem> items = new ArrayList<>();
        List<List<BaseActivity.PickerItem>> subItems = new ArrayList<>();
        // items.get(n) is the label for group n, and subItems.get(n) holds that group's rows in
        // their original order.
        for (String key : dataMap.keySet()) {
            items.add(new BaseActivity.PickerItem() {{
                setLabel(key);
            }});
            subItems.add(dataMap.get(key));
        }

        ((Activity) context).runOnUiThread(() -> showPickerDialog(items, subItems, callbackFunction));
    }

    /**
     * The picker belongs to the hosting BaseActivity, which also owns the callback it fires.
     */
    private void showPickerDialog(List<BaseActivity.PickerItem> items, List<List<BaseActivity.PickerItem>> subItems, final String callBack) {
        ((BaseActivity) context).showPicker(items, subItems, callBack);
    }

    private void applePayAuth() {
    }

    private void applePayResult() {
    }

    /**
     * 跳转页面，跳转类型和参数包含在json里
     *
     * @param json
     */
    private void openPresentPage(String json) {
        // The click check uses the static window shared by all bridges. A refused call is dropped
        // with no reply to the page.
        if (isClickAllowed()) {
            ((Activity) context).runOnUiThread(() -> openUrlPage(json));

        }
    }

    /**
     * open google login page
     */
    private void openGoogleLogin() {
        ((ABaseActivity) context).startGoogleSignIn();
    }

    /**
     * login open
     */
    private void openLoginPage() {
        // Ignores a login request within 500 ms of the previous one; LoginHelper then opens the
        // login screen.
        if (System.currentTimeMillis() - lastLoginCheckTime < 500) {
            return;
        }
        lastLoginCheckTime = System.currentTimeMillis();
        LoginHelper.openLogin(context);
    }

    /**
     * login present
     */
    private void presentLoginPage() {
        // Goes through openLoginPage, so the same debounce time covers both actions.
        openLoginPage();
    }

    /**
     * data.type H5_TO_ORDER opens the order tab and keeps the current screen. H5_TO_PROMOTION
     * finishes the current screen and opens the promotion list when the user is logged in, and
     * otherwise opens login. Any other type only finishes the current screen.
     */
    private void navigateByType(String data) {
        String type = JsonUtil.parseMap(data).getString("type");
        if (type.equals("H5_TO_ORDER")) {
            openOrderTab();
        } else if (type.equals("H5_TO_PROMOTION")) {
            // A destroyed activity is left alone, since it cannot be finished or used to start the
            // next screen.
            if (context == null || ((Activity) context).isDestroyed()) {
                return;
            }
            if (LoginHelper.isLoggedIn(context)) {
                ((Activity) context).finish();
                openPromotionListPage();
            } else {
                LoginHelper.openLogin(context);
            }
        } else {
            ((Activity) context).finish();
        }
    }

    /**
     * When logged in, the MainActivity is asked to prepare the turntable, and the turntable popup
     * is shown unless AppState says it has already been shown. That flag is not set here. When not
     * logged in, the login screen opens instead.
     */
    private void openTurntablePage() {
        if (context != null && !((Activity) context).isDestroyed()) {
            if (LoginHelper.isLoggedIn(context)) {
                ((Activity) context).runOnUiThread(((MainActivity) context)::prepareTurntable);
                if (!AppState.getInstance().isTurntableShown()) {
                    ((Activity) context).runOnUiThread(this::showTurntablePopup);
                }
            } else {
                LoginHelper.openLogin(context);
            }
        }
    }

    private void showTurntablePopup() {
        // Opens the turntable page in a popup at level 3, loaded from its url.
        PopupManager.getInstance().open(3, (Activity) context, "/view/turntable.html", null).openPageByUrl().show();
    }

    /**
     * MainActivity has its own location request method, and other screens are treated as
     * ABaseActivity. The class check is an exact match, as in openUrlPage.
     */
    private void checkLocationPermission() {
        if (context.getClass().equals(MainActivity.class)) {
            if (context == null || ((MainActivity) context).isDestroyed()) {
                return;
            }
            ((MainActivity) context).requestLocationPermission();
        } else {
            if (context != null && !((ABaseActivity) context).isDestroyed()) {
                ((ABaseActivity) context).checkLocationPermission();
            }
        }
    }

    /**
     * Closes the presented page in a way that depends on the screen type; a store list closes and
     * returns straight away. Otherwise params are saved as "backData" for the page shown next, and
     * then refresh decides the rest. false stops with no page refresh, true opens the order tab
     * and then refreshes, and a missing value only refreshes.
     */
    private void closePresentPage(String data) {
        if (context.getClass().equals(StoreListViewActivity.class)) {
            ((Activity) context).runOnUiThread(((StoreListViewActivity) context)::closeStoreListPage);
            return;
        }
        if (context.getClass().equals(MainActivity.class)) {
            ((Activity) context).runOnUiThread(((MainActivity) context)::dismissPresentedPage);
        } else {
            ((Activity) context).runOnUiThread(((ABaseActivity) context)::closePresentPage);
        }
        JsonMap jsonMap = JsonUtil.parseMap(data);
        JsonMap params = jsonMap.getMap("params");
        if (params != null) {
            // Stored as JSON text under "backData", the same key goBack writes, so whichever page
            // reads it gets the latest value.
            PrefsStore.getInstance().putString(context, "backData", params.toJsonString());
        }
        Boolean refresh = jsonMap.getBoolean("refresh");
        if (refresh != null) {
            if (!refresh) {
                return;
            }
            openOrderTab();
        }
        ((Activity) context).runOnUiThread(webViewPage::refreshPage);
    }

    private void closeActivePopup() {
        ((Activity) context).runOnUiThread(PopupManager.getInstance()::closeTop);
    }

    /**
     * Runs on the main thread, posted by the dispatcher. "###" and "##" in the text stand for a
     * double and a single quote, and "###" must be replaced first: "a###b" becomes a"b, while
     * replacing "##" first would give a'#b. Empty button titles fall back to OK and CANCEL. The
     * callback receives 0 for cancel and 1 for OK.
     */
    private void showConfirmDialog(String data, final String callbackFunction) {
        // A second confirm within 500 ms of the previous one is dropped and never calls back.
        if (System.currentTimeMillis() - lastAlertTime < 500) {
            return;
        }
        lastAlertTime = System.currentTimeMillis();
        JsonMap jsonMap = JsonUtil.parseMap(data);
        String msg = jsonMap.getString("msg");
        if (msg == null) {
            msg = "";
        }
        String title = jsonMap.getString("title");
        if (title == null) {
            title = "";
        }
        String okTitle = jsonMap.getString("okTitle");
        if (okTitle == null || TextUtils.isEmpty(okTitle)) {
            okTitle = "OK";
        }
        String cancelTitle = jsonMap.getString("cancelTitle");
        if (cancelTitle == null || TextUtils.isEmpty(cancelTitle)) {
            cancelTitle = "CANCEL";
        }
        String titleText = title.replaceAll("###", "\"").replaceAll("##", "'");
        String msgText = msg.replaceAll("###", "\"").replaceAll("##", "'");
        CustomDialog confirmDialog = new CustomDialog(context);
        // The text is set only when the title or the message is non-empty, so a request with
        // neither keeps the dialog's default content.
        if (!TextUtils.isEmpty(msgText) || !TextUtils.isEmpty(titleText)) {
            confirmDialog.setTextContent(titleText, msgText);
        }
        confirmDialog.setNegativeButton(cancelTitle, v -> {
            confirmDialog.dismiss();
            if (!TextUtils.isEmpty(callbackFunction)) {
                ((Activity) context).runOnUiThread(() -> replyConfirmResult(callbackFunction, 0));
            }
        });
        confirmDialog.setPositiveButton(okTitle, v -> {
            confirmDialog.dismiss();
            if (!TextUtils.isEmpty(callbackFunction)) {
                ((Activity) context).runOnUiThread(() -> replyConfirmResult(callbackFunction, 1));
            }
        });
        ((Activity) context).runOnUiThread(confirmDialog::show);
    }

    /**
     * The result is sent unquoted, for example fn(1), so the page receives a number.
     */
    private void replyConfirmResult(String functionName, int result) {
        webViewPage.evaluateJavascript("javascript:" + functionName + "(" + result + ");", WebViewJsBridge::ignoreResult);
    }

    /**
     * data.date is the initial date; DatePickerDialogHelper gets the page and callback name and
     * sends the chosen date itself.
     */
    private void openDatePicker(JsonMap json) {
        String data = json.getString("data");
        String callbackFunction = json.getString("callBack");
        String date = JsonUtil.parseMap(data).getString("date");
        new DatePickerDialogHelper().showDatePicker(context, webViewPage, callbackFunction, date);
    }

    /**
     * go to home
     */
    public void openHomeTab() {
        // Tab flags are passed as integers that MainActivity reads. A non-empty
        // noticeConsumeResult on the current screen's intent is copied over, so the new
        // MainActivity receives it too.
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("url", Constants.getIndexPageUrl());
        intent.putExtra("tabFlag", 1);
        String consumeResult = ((Activity) context).getIntent().getStringExtra("noticeConsumeResult");
        if (consumeResult != null && consumeResult.length() > 0) {
            intent.putExtra("noticeConsumeResult", consumeResult);
        }
        context.startActivity(intent);
    }

    private void openDiscoverTab() {
        // Same as openHomeTab but with tab flag 3, and without copying noticeConsumeResult.
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("url", Constants.getIndexPageUrl());
        intent.putExtra("tabFlag", 3);
        context.startActivity(intent);
    }

    /**
     * go to order
     */
    private void openSalesPage() {
        // Opens the same order tab as openOrderTab.
        openOrderTab();
    }

    /**
     * go to order
     */
    private void openOrderTab() {
        // The order page is loaded from the app's bundled assets, with tab flag 2.
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("url", "file:///android_asset/page/view/order.html");
        intent.putExtra("tabFlag", 2);
        context.startActivity(intent);
    }

    /**
     * go to points
     */
    private void openPointsPage() {
        // The points page is loaded from bundled assets, with tab flag 5.
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("url", "file:///android_asset/page/view/mine-points-new.html");
        intent.putExtra("tabFlag", 5);
        context.startActivity(intent);
    }

    /**
     * Used by navigateByType after it finishes the current screen. It starts a plain ABaseActivity
     * with fixed extras, including params {"isShowUseNow":false}.
     */
    private void openPromotionListPage() {
        Intent intent = new Intent(context, ABaseActivity.class);
        intent.putExtra("defaultBgResId", 0);
        intent.putExtra("url", "file:///android_asset/page/view/promotion-list.html");
        intent.putExtra("leftBtnType", 1);
        intent.putExtra("animOutIndex", 0);
        intent.putExtra("title", "Promotions");
        intent.putExtra("params", "{\"isShowUseNow\":false}");
        context.startActivity(intent);
    }

    /**
     * go to promotions
     */
    private void openPromotionPage() {
        // Builds the same JSON shape openWebPage parses, with a relative url that openWebPage
        // turns into a bundled asset path, and opens it with animation indexes 7 and 8.
        JsonMap json = new JsonMap();
        json.put("url", "/view/promotion-list.html");
        json.put("title", "Promotions");
        json.put("leftBtnType", 1);
        json.put("rightBtnType", 0);
        json.put("params", "{\"isShowUseNow\":false}");

        openWebPage(json.toJsonString(), 7, 8);
    }

    /**
     * go back, need index of back history
     */
    private void goBack(String data) {
        //防抖
        if (backBlocked) {
            // Until the timer clears the flag, every further back request is ignored.
            return;
        }
        backBlocked = true;
        final Timer timer = new Timer();
        // The timer runs on its own thread, and it cancels itself after clearing the flag so no
        // timer thread is left running.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                backBlocked = false;
                timer.cancel();
            }
        }, 500);

        JsonMap jsonMap = JsonUtil.parseMap(data);
        int index = jsonMap.getInt("index");

        // The sign of index does not matter: both 2 and -2 become 2, and the stack is then popped
        // with -2.
        if (index < 0) {
            index = Math.abs(index);
        }

        // backData is saved before the pop, so the page that comes back into view can read it.
        JsonMap params = jsonMap.getMap("params");
        if (params != null) {
            PrefsStore.getInstance().putString(context, "backData", params.toJsonString());
        }

        // The current page record is cleared because the page being left is no longer current.
        AppState.getInstance().setCurrentPage("");
        NavigationStack.getInstance().pop(-index);
    }

    /**
     * Public and also reachable through the "systemTimeZone" action. It replies only when a
     * callback is named.
     */
    public void replySystemTimeZone(JsonMap data) {
        final String callbackFunction = data.getString("callBack");
        if (!TextUtils.isEmpty(callbackFunction)) {
            ((Activity) context).runOnUiThread(() -> replyTimeZone(callbackFunction));
        }
    }

    private void replyTimeZone(String functionName) {
        // Sends the default time zone id, quoted, for example fn('Europe/London').
        webViewPage.evaluateJavascript("javascript:" + functionName + "('" + TimeZone.getDefault().getID() + "');", WebViewJsBridge::ignoreTimeZoneResult);
    }

    private static void ignoreTimeZoneResult(String data) {
        // Ignore the result
    }

    /**
     * Runs on the main thread, posted by the dispatcher. data.value is set through MainActivity's
     * static tab holder, so it updates the tab bar even when the request comes from another
     * screen.
     */
    private void refreshBadgeValue(JsonMap json) {
        JsonMap jsonMap = json.getMap("data");
        int badgeNumber = jsonMap.getInt("value");
        MainActivity.tabHolder.tabBar.setBadgeNumber(badgeNumber);
    }

    /**
     * data must contain isToDelivery. The raw data string, not a re-serialized map, is what gets
     * stored.
     */
    private void updateLocationAddress(String data) {
        Log.e("【外卖地址】", "网页返回的地址数据 =" + data);
        JsonMap jsonMap = JsonUtil.parseMap(data);
        boolean isToDelivery = jsonMap.getBoolean("isToDelivery");
        ((Activity) context).runOnUiThread(() -> saveDeliveryAddress(isToDelivery, data));
    }

    /**
     * On a store list, pickup mode only resets the list and saves nothing, while delivery mode
     * saves the address and then shows delivery mode. Any other screen always saves it.
     * replyLocalDeliveryAddress later returns this saved text. Exceptions are caught and only
     * printed.
     */
    private void saveDeliveryAddress(boolean isToDelivery, String data) {
        try {
            if (context.getClass().equals(StoreListViewActivity.class)) {
                if (!isToDelivery) {
                    ((StoreListViewActivity) context).resetPickUpMode();
                } else {
                    PrefUtils.put(context, "SP_DELIVERY_DEFAULT_ADDRESS", data);
                    ((StoreListViewActivity) context).showDeliveryMode();
                }
            } else {
                PrefUtils.put(context, "SP_DELIVERY_DEFAULT_ADDRESS", data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The request's data map is turned back into JSON and opened with animation indexes 7 and 8.
     */
    private void openPageFromData(JsonMap data) {
        JsonMap jsonMap = data.getMap("data");
        String json = jsonMap.toJsonString();
        openWebPage(json, 7, 8);
    }

    private void replyVersions(final String callbackFunction) {
        if (!TextUtils.isEmpty(callbackFunction)) {
            // The version text has the form "Android <release>,V<versionName>" and is sent quoted.
            String version = "Android " + Build.VERSION.RELEASE + "," + "V" + AppInfoUtil.getVersionName(context);
            ((Activity) context).runOnUiThread(() -> callJsWithQuotedString(callbackFunction, version));
        }
    }


    /**
     * Opens a page with the default animations, 3 for in and 2 for out.
     */
    public void openPage(String json) {
        openWebPage(json, null, null);
    }

    public void openWebPage(String json, Integer animin, Integer animout) {
        // Only an identical JSON string inside 500 ms is dropped. Any different request, even for
        // the same url, opens at once and resets the window.
        if (json.equals(lastRequestUrl)) {
            if (System.currentTimeMillis() - lastPageOpenTime < 500) {
                return;
            }
        }
        lastRequestUrl = json;
        lastPageOpenTime = System.currentTimeMillis();

        JsonMap re = JsonUtil.parseMap(json);
        String url = re.getString("url");
        // AppState records the requested url before the screen starts; goBack clears it again.
        AppState.getInstance().setCurrentPage(url);
        String title = re.getString("title");
        int leftBtnType = re.getInt("leftBtnType");
        int rightBtnType = re.getInt("rightBtnType");
        String params = re.getString("params");

        Intent intent = new Intent(context, ABaseActivity.class);
        String realUrl = url.startsWith("http") ? url : "file:///android_asset/page" + url;
        intent.putExtra("url", realUrl);
        intent.putExtra("title", title);
        intent.putExtra("leftBtnType", leftBtnType);
        intent.putExtra("rightBtnType", rightBtnType);
        intent.putExtra("params", params);
        // Custom animations apply only when both indexes are given; otherwise the defaults 3 and 2
        // are used.
        if (animin != null && animout != null) {
            intent.putExtra("animInIndex", animin);
            intent.putExtra("animOutIndex", animout);
        } else {
            intent.putExtra("animInIndex", 3);
            intent.putExtra("animOutIndex", 2);
        }
        context.startActivity(intent);
    }


    /*打印消息*/
    private void logMessage(String data) {
        // Writes only data.msg through LogUtils. The dispatcher skips its usual echo for this
        // action.
        String msg = JsonUtil.parseMap(data).getString("msg");
        LogUtils.log(msg);
    }

    /*
     * Returns true when more than 500 ms have passed since the previous call.
     */
    public static boolean isClickAllowed() {
        // The time is written back on every call, allowed or not, so each call restarts the
        // window. Starting from zero the first call is allowed; after that, calls 400 ms apart are
        // all refused, while a call 600 ms after the last one passes.
        long currentTime = new Date().getTime();
        long interval = currentTime - lastClickTime;
        lastClickTime = currentTime;
        return interval > 500;
    }

    /**
     * Replies true or false, unquoted, according to whether the hosting ABaseActivity is resumed.
     */
    private void replyIsVisible(final String callbackFunction) {
        if (!TextUtils.isEmpty(callbackFunction)) {
            boolean result = ((ABaseActivity) context).isResumed();
            Log.e("测试日志", "isVisible=" + result);
            ((Activity) context).runOnUiThread(() -> callJsWithBoolean(callbackFunction, result));
        }
    }

    private void callJsWithBoolean(String functionName, boolean visible) {
        webViewPage.evaluateJavascript("javascript:" + functionName + "(" + visible + ");", WebViewJsBridge::ignoreSwitchResult);
    }

    private static void ignoreSwitchResult(String result) {
        // Ignore the result
    }

    /**
     * Replies 1 or 0 as an unquoted number, according to whether notifications are enabled for the
     * app.
     */
    private void replyNotificationStatus(final String callbackFunction) {
        String data = NotificationHelper.isEnabled(context) ? "1" : "0";
        if (!TextUtils.isEmpty(callbackFunction)) {
            ((Activity) context).runOnUiThread(() -> invokeJsWithArgs(callbackFunction, data));
        }
    }

    private void invokeJsWithArgs(String functionName, String data) {
        webViewPage.evaluateJavascript("javascript:" + functionName + "(" + data + ");", WebViewJsBridge::ignoreArgResult);
    }

    /**
     * Replies 1 or 0 according to whether location is enabled, as reported by LocationHelper.
     */
    private void replyLocationEnabled(final String callbackFunction) {
        LocationHelper helper = LocationHelper.getInstance(context);
        boolean allowLocation = helper.isLocationEnabled();
        ((Activity) context).runOnUiThread(() -> callJsWithFlag(callbackFunction, allowLocation));
    }

    private void callJsWithFlag(String functionName, boolean enabled) {
        webViewPage.evaluateJavascript("javascript:" + functionName + "(" + (enabled ? "1" : "0") + ");", WebViewJsBridge::ignoreFlagResult);
    }

    private static void ignoreFlagResult(String result) {
        // Ignore the result
    }

    /**
     * Uses only the last known location and does not start location updates, unlike
     * computeShopDistances. When there is no location, the JSON stays empty and
     * replyCurrentLocation sends no argument.
     */
    private void replyLocation(final String callbackFunction) {
        LocationHelper helper = LocationHelper.getInstance(context);
        Location location = helper.getLastLocation();
        JsonMap json = new JsonMap();
        if (location != null) {
            json.put("hasAccuracy", location.hasAccuracy());
            json.put("latitude", location.getLatitude());
            json.put("longitude", location.getLongitude());
        }
        ((Activity) context).runOnUiThread(() -> replyCurrentLocation(callbackFunction, location, json));
    }

    /**
     * The int is wrapped in quotes, so the page receives a string such as '1', not a number.
     */
    private void callJsWithInt(String functionName, int data) {
        webViewPage.evaluateJavascript("javascript:" + functionName + "('" + data + "');", WebViewJsBridge::ignoreIndexResult);
    }

    private static void ignoreIndexResult(String result) {
        // Ignore the result
    }

    /**
     * The saved address JSON is placed into the call as it is. When nothing is saved, the default
     * "" gives "javascript:fn();".
     */
    private void replyLocalDeliveryAddress(final String callbackFunction) {
        String data = (String) PrefUtils.get(context, "SP_DELIVERY_DEFAULT_ADDRESS", "");
        Log.e("【谷歌外卖地址】", "网页调用本地数据 =" + data);
        if (!TextUtils.isEmpty(callbackFunction)) {

            ((Activity) context).runOnUiThread(() -> callJsWithString(callbackFunction, data));
        }
    }

    /**
     * The result text becomes the raw argument, so it must already be a valid JavaScript
     * expression, such as a JSON object.
     */
    private void callJsWithString(String functionName, String result) {
        if (webViewPage != null) {
            webViewPage.evaluateJavascript("javascript:" + functionName + "(" + result.toString() + ");", WebViewJsBridge::ignoreAddressResult);
        }
    }

    private static void ignoreAddressResult(String result) {
        // Ignore the result
    }

    /**
     * The remote ad configuration is fetched before the callback check, and it is passed to the
     * page through JsonMap's string form.
     */
    private void getAdRemoteConfig(final String callbackFunction) {
        JsonMap adConfig = DeviceInfoProvider.getInstance().getAdRemoteConfig();

        if (!TextUtils.isEmpty(callbackFunction)) {
            ((Activity) context).runOnUiThread(() -> callJsWithJson(callbackFunction, adConfig));
        }
    }

    private void callJsWithJson(String functionName, JsonMap json) {
        webViewPage.evaluateJavascript("javascript:" + functionName + "(" + json + ");", WebViewJsBridge::ignoreCallResult);
    }

    private static void ignoreCallResult(String result) {
        // Ignore the result
    }

    /**
     * Shows nothing when the page is not visible or an earlier alert is still showing, and the
     * page gets no reply in either case. The alert cannot be cancelled, so only its single button
     * closes it, and that button fires the callback.
     */
    private void showAlertDialog(JsonMap data) {
        if (!webViewPage.isVisible()) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        final String callbackFunction = data.getString("callBack");
        String msg = data.getMap("data").getString("msg");
        String btnName = data.getMap("data").getString("btnName");
        dialog = new AlertDialog.Builder(context)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(btnName, (d, w) -> onDialogConfirm(callbackFunction, d, w))
                .show();
        // The window styling is applied after show().
        DialogUtils.styleWindow(dialog.getWindow());
    }

    /**
     * Dismisses the alert first, then calls the callback with no arguments, if one is named.
     */
    private void onDialogConfirm(String callbackFunction, DialogInterface d, int w) {
        d.dismiss();
        if (!TextUtils.isEmpty(callbackFunction)) {
            ((Activity) context).runOnUiThread(() -> callJsNoArgs(callbackFunction));
        }
    }

    private void callJsNoArgs(String callbackFunction) {
        webViewPage.evaluateJavascript("javascript:" + callbackFunction + "();", WebViewJsBridge::ignoreVoidResult);
    }

    /**
     * Shows data.msg as a toast.
     */
    private void showToast(String data) {
        JsonMap params = JsonUtil.parseMap(data);
        String msg = params.getString("msg");
        ToastHelper.show(context, msg);
    }

    /**
     * Sends data.api to CustomerApi. The answer comes back through resultHandler, which opens a
     * popup when the message code is 10.
     */
    private void requestApi(JsonMap data) {
        JsonMap apiData = data.getMap("data");
        String api = apiData.getString("api");
        CustomerApi.getInstance().openNotificationPage(api, resultHandler);
    }

    /**
     * Uses the same resultHandler as requestApi, so a result from this call can also open a popup.
     */
    private void uploadAppPermission() {
        CustomerApi.getInstance().updatePermissions(context, resultHandler);
    }

    /**
     * Replies only on a live MainActivity: 1 when its home tab is selected and 0 otherwise. Other
     * screens send no reply.
     */
    private void replyCanOpenRewardsTab(final String callbackFunction) {
        if (context.getClass().equals(MainActivity.class) && context != null && !((MainActivity) context).isDestroyed()) {
            boolean isHomeTabSelected = ((MainActivity) context).isHomeTabSelected();
            if (!TextUtils.isEmpty(callbackFunction)) {
                ((Activity) context).runOnUiThread(() -> callJsWithArgs(callbackFunction, isHomeTabSelected ? "1" : "0"));
            }
        }
    }

    private void callJsWithArgs(String functionName, String data) {
        webViewPage.evaluateJavascript("javascript:" + functionName + "(" + data + ");", WebViewJsBridge::ignoreArgResult);
    }

    private static void ignoreArgResult(String result) {
        // Ignore the result
    }

    /**
     * Passes the whole data map to AnalyticsHelper.logData. The "error" action also comes here
     * after reportError.
     */
    private void updateUserData(JsonMap json) {
        JsonMap data = json.getMap("data");
        AnalyticsHelper.getInstance().logData(data);
    }

    /**
     * data.msg goes into the Crashlytics log, and the whole data map, as JSON, becomes the message
     * of a recorded non-fatal exception.
     */
    private void reportError(JsonMap json) {
        JsonMap data = json.getMap("data");
        FirebaseCrashlytics.getInstance().log(data.getString("msg"));
        FirebaseCrashlytics.getInstance().recordException(new Exception(data.toJsonString()));
    }

    /**
     * data.payAmount is read as a BigDecimal so the amount keeps its exact decimal value. The
     * payment itself starts on the main thread.
     */
    private void startGooglePay(JsonMap json) {
        BigDecimal payAmount = json.getMap("data").getBigDecimal("payAmount");
        final String callbackFunction = json.getString("callBack");

        ((Activity) context).runOnUiThread(() -> startPayment(payAmount, callbackFunction));
    }

    /**
     * If the activity throws JSONException while starting the payment, the callback is called with
     * no argument.
     */
    private void startPayment(BigDecimal payAmount, String callbackFunction) {
        try {
            ((ABaseActivity) context).payWithGoogle(payAmount, callbackFunction);
        } catch (JSONException exception) {
            webViewPage.evaluateJavascript("javascript:" + callbackFunction + "();", WebViewJsBridge::ignorePayResult);
            exception.printStackTrace();
        }
    }

    private static void ignorePayResult(String result) {
        // Ignore the result
    }

    /**
     * Only the callback name is passed on; initPaymentSdk receives it as its one argument.
     */
    private void initGooglePay(JsonMap json) {
        final String callbackFunction = json.getString("callBack");
        ((Activity) context).runOnUiThread(() -> initPaymentSdk(callbackFunction));
    }

    private void clearOrderPageFlag() {
        // AppState keeps this flag as the string "0", not as a boolean.
        AppState.getInstance().setGroupOrderInProgress("0");
    }

    /**
     * The hosting ABaseActivity gets the location and calls the page back itself.
     */
    private void getNewPosition(final String callbackFunction) {
        if (!TextUtils.isEmpty(callbackFunction)) {
            ((Activity) context).runOnUiThread(() -> sendLocationToPage(callbackFunction));
        }
    }

    private void sendLocationToPage(String callbackFunction) {
        ((ABaseActivity) context).sendLocationToJs(callbackFunction);
    }

    /**
     * Looks up the details for data.placeId. Only onDetail replies; the address's string form is
     * placed into the call as a raw argument.
     */
    private void fetchPlaceDetail(String inputData, final String callbackFunction) {
        JsonMap jsonData = JsonUtil.parseMap(inputData);
        String placeId = jsonData.getString("placeId");
        PlaceSearcher searcher = new PlaceSearcher(context);
        searcher.fetchDetail(placeId, new PlaceSearcher.PlaceSearchListener() {

            @Override
            public void onResults(List<AutocompletePrediction> autocompletePredictions) {

            }

            @Override
            public void onDetail(FormattedAddress address) {
                Log.e("【谷歌详细】", "单个结果=" + address.toString());
                ((Activity) context).runOnUiThread(() -> callJsWithAddress(callbackFunction, address));
            }

            private void callJsWithAddress(String functionName, FormattedAddress address) {
                webViewPage.evaluateJavascript("javascript:" + functionName + "(" + address.toString() + ");", WebViewJsBridge::ignoreAddressResult);
            }
        });
    }

    /**
     * data.search is the query. data.latitude and data.longitude bias the search only when both
     * are non-empty, and they must parse as doubles. Predictions are joined with commas inside
     * brackets, so two results give fn([p1,p2]) and no results give fn([]).
     */
    private void autocompleteAddress(String inputData, final String callbackFunction) {
        Log.e("【🌟🌟🌟请求谷歌推荐🌟🌟🌟】", "" + inputData);
        JsonMap jsonData = JsonUtil.parseMap(inputData);
        String search = jsonData.getString("search");

        String lat = jsonData.getString("latitude");
        String lng = jsonData.getString("longitude");
        LatLng latLng = null;
        if (null != lat && !TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
            latLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
        }

        PlaceSearcher searcher = new PlaceSearcher(context);
        searcher.search(search, latLng, new PlaceSearcher.PlaceSearchListener() {
            @Override
            public void onResults(List<AutocompletePrediction> autocompletePredictions) {
                String resultList = "";
                if (null != autocompletePredictions && autocompletePredictions.size() > 0) {
                    for (int i = 0; i < autocompletePredictions.size(); i++) {
                        AutocompletePrediction prediction = autocompletePredictions.get(i);
                        PlacePrediction placePrediction = new PlacePrediction(prediction.getFullText(null).toString(), prediction.getPlaceId());
                        // A comma is added only before the second and later entries, so the list
                        // has no leading comma.
                        resultList = (TextUtils.isEmpty(resultList) ? "" : resultList + ",") + placePrediction.toString();
                    }
                }
                Log.e("【谷歌列表】", "列表结果=" + resultList);
                String finalResultList = resultList;
                ((Activity) context).runOnUiThread(() -> callJsWithList(callbackFunction, finalResultList));
            }

            @Override
            public void onDetail(FormattedAddress address) {

            }

            private void callJsWithList(String functionName, String resultList) {
                webViewPage.evaluateJavascript("javascript:" + functionName + "([" + resultList + "]);", WebViewJsBridge::ignoreResult);
            }

        });
    }

    private static void ignoreResult(String result) {
        // Ignore the result
    }

    /**
     * Starts location updates and then reads the last known location, which may still be missing.
     * A latitude or longitude of exactly 0 counts as missing. Each shop with a location gets a
     * "distance" key added in place, and the data map is returned either way.
     */
    private void computeShopDistances(JsonMap json) {
        final String callbackFunction = json.getString("callBack");
        JsonMap data = json.getMap("data");
        LocationHelper helper = LocationHelper.getInstance(context);
        helper.start();
        Location location = helper.getLastLocation();
        if (location != null && 0 != location.getLatitude() && 0 != location.getLongitude()) {
            JsonArray arrayData = data.getArray("shopList");
            if (null != arrayData) {
                for (int i = 0; i < arrayData.size(); i++) {
                    JsonMap shopVo = arrayData.getMap(i);
                    double shopLat = shopVo.getDoubleValue("latitude");
                    double shopLng = shopVo.getDoubleValue("longitude");
                    double distanceMeters = LocationUtil.distanceMeters(shopLat, shopLng,
                            location.getLatitude(), location.getLongitude());
                    shopVo.put("distance", distanceMeters);
                }
            }
        }
        if (!TextUtils.isEmpty(callbackFunction)) {
            ((Activity) context).runOnUiThread(() -> callJsWithParams(callbackFunction, data));
        }
    }

    private void callJsWithParams(String functionName, JsonMap json) {
        webViewPage.evaluateJavascript("javascript:" + functionName + "(" + json.toJsonString() + ");", WebViewJsBridge::ignoreDataResult);
    }

    private static void ignoreDataResult(String result) {
        // Ignore the result
    }

    /**
     * Shared by saveSliderFile and deleteSliderFiles, so both build items from the same two keys.
     */
    private TypeContentStore.TypeContentItem parseTypeContent(JsonMap data) {
        String typeContent = data.getString("typeContent");
        String typeContentMd5 = data.getString("typeContentMd5");
        return new TypeContentStore.TypeContentItem(typeContent, typeContentMd5);
    }

    /**
     * The argument is the callback name. If the activity throws JSONException, the callback is
     * called with 0.
     */
    private void initPaymentSdk(String inputData) {
        try {
            ((ABaseActivity) context).initPaymentHelper(inputData);
        } catch (JSONException e) {
            webViewPage.evaluateJavascript("javascript:" + inputData + "(0);", WebViewJsBridge::ignoreLoginResult);
            e.printStackTrace();
        }
    }

    private static void ignoreLoginResult(String result) {
        // Ignore the result
    }

    /**
     * A destroyed activity is skipped; any other url opens in whatever app handles ACTION_VIEW for
     * it.
     */
    private void openBrowser(JsonMap json) {
        if (context != null && !((Activity) context).isDestroyed()) {
            Uri uri = Uri.parse(json.getMap("data").getString("url"));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        }
    }

    /**
     * Same as openBrowser but without the check for a destroyed activity.
     */
    private void openExternalUrl(JsonMap json) {
        Uri uri = Uri.parse(json.getMap("data").getString("url"));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }

    /**
     * The text is put between single quotes without escaping, unlike invokeJsWithText.
     */
    private void callJsWithQuotedString(String functionName, String result) {
        webViewPage.evaluateJavascript("javascript:" + functionName + "('" + result + "');", WebViewJsBridge::ignoreTextResult);
    }

    private static void ignoreTextResult(String result) {
        // Ignore the result
    }
}
