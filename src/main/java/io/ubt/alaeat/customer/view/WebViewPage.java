/*
 * Hosts a single web page inside the app and connects it to native state: the constructor applies
 * the settings and exposes the script bridges named "sdk", "user" and "cookie". After each page
 * finishes loading, the page client pushes device, location, store and user data into the page's
 * Global and LocalStorage objects through evaluateJavascript. Public methods such as refreshPage,
 * refreshOnAppear and checkDeliveryAddress re-send parts of that data when the hosting screen
 * asks. The needInit flag gates most of these pushes. The host must be an Activity, because
 * several paths cast context to one.
 */
package io.ubt.alaeat.customer.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.MimeTypeMap;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import io.ubt.alaeat.customer.App;
import io.ubt.alaeat.customer.Constants;
import io.ubt.alaeat.customer.manager.LoginHelper;
import io.ubt.alaeat.customer.manager.UserInfoManager;
import io.ubt.alaeat.customer.platform.vo.DefaultAddressInfo;
import io.ubt.alaeat.customer.platform.vo.Store;

import jsbridge.CookieJsBridge;
import jsbridge.UserJsBridge;
import app.jsbridge.WebViewJsBridge;
import app.popup.PopupManager;
import app.popup.PopupWebPage;
import app.util.AppInfoUtil;
import app.util.AppState;
import app.util.DeviceInfo;
import app.util.LocationHelper;
import app.util.LogUtils;
import app.util.NavigationStack;
import app.util.PrefUtils;
import app.util.PrefsStore;
import util.ScreenInfo;
import app.util.TagRegistry;

import com.google.android.gms.tasks.Task;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import json.JsonMap;
import json.JsonUtil;

import config.DeviceInfoProvider;

import listener.TitleBarCallback;

import com.alibaba.fastjson.serializer.SerializerFeature;

import helper.TypeContentStore;

import dialog.LoadingDialogUtils;

/**
 * h5页面
 */
public class WebViewPage extends WebView implements TitleBarCallback {
    /**
     * Address last given to loadPageUrl; loadHtmlData sets it to null. Both onLeftClick and the
     * detach handler choose their behaviour from it.
     */
    private String url;
    private View.OnLongClickListener longClickListener = view -> onLongClick(view);

    /**
     * Field initializers, including chromeClient declared further down, run before the constructor
     * body, so configureSettings always sees non-null clients.
     */
    private WebViewClient webViewClient = new WebViewPageClient();

    private boolean visible;
    public Context context;
    protected TitleBar titleBar;
    private WebViewJsBridge sdkJsInterface;
    private Handler handler = new Handler();
    /**
     * When true, the detach listener removes the tag that loadPageUrl registered for the current
     * url. Only the constructor sets it in this class.
     */
    private boolean reportOnDetach;
    /**
     * Becomes true on the first http or https page start and is never reset here, so the loading
     * dialog and its timeout start at most once per instance.
     */
    private boolean loadTimeoutStarted;
    /**
     * When false, page initialisation and the refresh paths return early, and setDefaultData and
     * setUserDefaultData send nothing.
     */
    private boolean needInit = true;
    /**
     * Set lazily by getFirebaseRemoteConfig; refreshAdConfig reads it only after that fetch
     * completes.
     */
    private FirebaseRemoteConfig remoteConfig;

    public WebViewPage(Context context) {
        this(context,null,android.R.attr.webViewStyle);
    }

    public WebViewPage(Context context, AttributeSet attrs) {
        this(context,attrs,android.R.attr.webViewStyle);
    }

    /**
     * Settings and clients are installed before the bridges are added, so the first page loaded
     * already has JavaScript enabled and can call all three interfaces.
     */
    public WebViewPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        configureSettings();

        sdkJsInterface = new WebViewJsBridge(context, this);
        addJavascriptInterface(sdkJsInterface, "sdk");

        addJavascriptInterface(new UserJsBridge(context), "user");
        addJavascriptInterface(new CookieJsBridge(context), "cookie");
        this.visible = true;
        this.reportOnDetach = true;
        registerDetachListener();


    }


    /**
     * Runs after a remote config fetch completes. The stored ad config is replaced only when the
     * fetched string is non-empty, so a missing key keeps the previous value. The stored value,
     * old or new, is then always pushed to the page.
     */
    private void refreshAdConfig() {
        String ad = remoteConfig.getString("AdRemoteConfig");
        JsonMap adConfig = JsonUtil.parseMap(ad);
        if (!ad.equals("")){
            DeviceInfoProvider.getInstance().setAdRemoteConfig(adConfig);
        }

        // If nothing has ever been stored, the getter result is concatenated as the text "null",
        // and the page receives Global.refreshAdRemoteConfig(null).
        evaluateJavascript("javascript:Global.refreshAdRemoteConfig("+DeviceInfoProvider.getInstance().getAdRemoteConfig()+");", s -> onAdConfigRefreshed(s));

    }
    private static void onAdConfigRefreshed(String s) {
    }


    /**
     * Completion callback for fetchAndActivate. It ignores the task result and pushes whatever
     * config is currently stored.
     */
    private void onRemoteConfigFetched(Task<Boolean> task) {
        refreshAdConfig();
    }


    /**
     * On detach, tears the view down and unregisters it from the popup stack so a detached page is
     * not reused.
     */
    private void registerDetachListener() {
        this.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Posting to the handler delays stopLoading and destroy until the detach callback
                // has returned, instead of destroying the view while it is still being removed.
                WebViewPage.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Pages whose url is one of the three listed addresses are skipped and
                        // left alive so they can be attached again. A null url also skips the
                        // teardown.
                        if (WebViewPage.this != null && url!=null&& !url.equals("https://www.sample-eatery.example/menu/signature-dish") && !url.equals("file:///android_asset/page/view/dish-detail.html") && !url.equals("file:///android_asset/page/view/shop-delivery-address.html")) {
                            WebViewPage.this.stopLoading();
                            WebViewPage.this.destroy();
                            // A destroyed popup page is not opened again; the next open builds a new one.
                            for (Map.Entry<String, ? extends PopupWebPage> entry : PopupManager.pageStack) {
                                if (entry.getValue() == WebViewPage.this) {
                                    PopupManager.pageStack.remove(entry);
                                    break;
                                }
                            }

                        }
                    }
                });

                // This runs immediately, not in the posted task, so the tag is removed even for
                // the pages that are kept alive.
                if (reportOnDetach) {
                    TagRegistry.getInstance().removeTag(url);
                }
            }
        });
    }
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void configureSettings() {
        // Remote debugging of page scripts is enabled only when the app is built with the
        // debuggable flag set.
        setWebContentsDebuggingEnabled((getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        // 背景透明
        setBackgroundColor(0x00000000);
        // 禁止 WebView 字体放大
        getSettings().setTextZoom(100);
        // 禁止文件 URL 跨源访问
        getSettings().setAllowUniversalAccessFromFileURLs(false);
        // 开启 JavaScript 支持
        getSettings().setJavaScriptEnabled(true);
        // 关闭滚动条
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        // 数据存储
        getSettings().setDomStorageEnabled(true);
        // 设置缓存策略
        getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // 网页支持的最小字体
        getSettings().setMinimumFontSize(4);
        // 长按监听
        setOnLongClickListener(this.longClickListener);

        // 设置 ChromeClient
        setWebChromeClient(this.chromeClient);
        // 设置 WebViewClient
        setWebViewClient(this.webViewClient);

        // The same file-URL restriction is applied again through reflection. Any failure here is
        // only logged, so construction continues.
        try {
            Method setAllowUniversalAccessFromFileURLs = getSettings().getClass().getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
            if (setAllowUniversalAccessFromFileURLs != null) {
                setAllowUniversalAccessFromFileURLs.invoke(getSettings(), false);
            }
        } catch (Exception e) {
            LogUtils.error(e.getMessage(), e);
        }
    }

    /**
     * Returning false leaves the long press unconsumed, so the WebView's default long-press
     * handling still runs.
     */
    private static boolean onLongClick(View v) {
        return false;
    }

    public void dismissLoading() {
        LoadingDialogUtils.dismiss(context);
    }

    /**
     * hide and show keep the visible flag in step with the view's visibility so callers can query
     * it through isVisible.
     */
    public void hide() {
        visible = false;
        setVisibility(GONE);
    }

    public boolean isVisible() {
        return visible;
    }

    public void show() {
        visible = true;
        setVisibility(VISIBLE);
    }

    /**
     * Only dismisses the dialog. The page keeps loading after the timeout.
     */
    private void onLoadTimeout() {
        LoadingDialogUtils.dismiss(context);
    }

    /**
     * The result callbacks passed to evaluateJavascript here and in the methods below are empty;
     * script results are ignored.
     */
    public void goToMenu(){
        evaluateJavascript("javascript:Global.goToMenu();",value -> {
            onMenuOpened(value);
        });
    }
    private static void onMenuOpened(String value) {
    }

    /**
     * 门店变化时清空购物车
     */
    private void clearCartOnShopChange() {
        // The flag is cleared first, so one request triggers at most one comparison, whether or
        // not the cart is removed.
        AppState.getInstance().setClearCartOnStoreChange(false);
        Store store = AppState.getInstance().getCurrentStore();
        Store lastStore = AppState.getInstance().getLastStore();
        // The cart is removed only when both stores have ids and the ids differ. For example,
        // current "12" and last "7" remove it; "12" and "12" keep it, and a missing id on either
        // side keeps it too.
        if(store!=null&&store.getId()!=null&&lastStore!=null&&lastStore.getId()!=null&&!store.getId().equals(lastStore.getId())){
            evaluateJavascript("javascript:LocalStorage.removeItem('shopping_cart_data_list');", s -> onShoppingCartRemoved(s));
        }
    }

    private static void onShoppingCartRemoved(String value) {
    }

    /**
     * json is placed unquoted into the call, so it must be a valid script expression, such as the
     * key/value object built in setDefaultData.
     */
    public void setLocalStorageItem(String json) {
        evaluateJavascript("javascript:LocalStorage.setItem(" + json + ");", s -> onLocalStorageItemSet(s));
    }
    private static void onLocalStorageItemSet(String value) {
    }
    /**
     * Same call as setLocalStorageItem, but the caller receives the script's result.
     */
    public void setLocalStorageItemWithCallback(String json, ValueCallback<String> callback) {
        evaluateJavascript("javascript:LocalStorage.setItem(" + json + ");", callback);
    }
    @Override
    public void onLeftClick() {
        // 默认左按钮点击：
        // 网页（或无 URL）时，关闭页面；
        // 本地页面时，执行 Global.onLeftBtnClick();
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            // Remote pages, and pages with no url such as ones loaded with loadHtmlData, close the
            // hosting screen with RESULT_OK. Local asset pages handle the click in script instead.
            dismissLoading();
            NavigationStack.getInstance().finishWithResult(Activity.RESULT_OK);
        } else {
            String data = "javascript:Global.onLeftBtnClick();";
            evaluateJavascript(data, s -> onLeftButtonResult(s));
        }
    }

    private static void onLeftButtonResult(String value) {
    }

    @Override
    public void onRightClick() {
        // 默认右按钮点击：执行 Global.onRightBtnClick();
        String data = "javascript:Global.onRightBtnClick();";
        evaluateJavascript(data, s -> onRightButtonResult(s));
    }

    private static void onRightButtonResult(String value) {
    }


    /**
     * Page lifecycle client: it shows and hides loading, runs page initialisation, serves locally
     * stored resources and routes special links out of the WebView.
     */
    public class WebViewPageClient extends WebViewClient{

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Only remote pages start the loading dialog. Local asset pages load without it.
            if (url.startsWith("http://") || url.startsWith("https://")) {
                if (!loadTimeoutStarted) {
                    loadTimeoutStarted = true;
                    startLoadTimeout(5000);
                }
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            dismissLoading();

            // Initialisation waits 100 ms after the page finishes, or 450 ms on devices whose
            // brand matches the checked value, before sending data to the page's Global object.
            int delay=100;
            if(Build.BRAND.contains("Meizu")){
                delay=450;
            }
            new Handler().postDelayed(()->{
                initPage();
            },delay);

        }
        /**
         * Order matters: defaults and user data are set before Global.init, so the page's init can
         * read them. The context must be an Activity for the intent lookup.
         */
        private void initPage(){
            dismissLoading();
            setDefaultData();
            setUserDefaultData(context);
            String params=((Activity)context).getIntent().getStringExtra("params");
            Log.e("【删除购物车】",needInit+"页面参数跟踪"+params);
            // Checked after the two data calls, which return early on their own when needInit is
            // false.
            if (!needInit)
                return;
            JsonMap initParams = null;
            if(params!=null&&!params.equals("")){
                try {
                    initParams = JsonUtil.parseMap(params);
                } catch (Exception e) {
                    LogUtils.error(e.getMessage(), e);
                }
            }
            // Params that are empty or fail to parse fall back to calling Global.init with no
            // argument.
            if(initParams!=null){
                evaluateJavascript("javascript:Global.init(" + initParams.toJsonString() + ")", s -> onInitResult(s));
            }else {
                String data = "javascript:Global.init();";
                evaluateJavascript(data, s -> onInitNoParamsResult(s));
            }

            int position=AppState.getInstance().getTabPosition();

            // Only tabs 1 and 3 get the ad config. When none is stored yet, the fetch starts
            // asynchronously, and this call first sends the current value; refreshAdConfig sends
            // the fetched one later.
            if(position==1||position==3){
                if (DeviceInfoProvider.getInstance().getAdRemoteConfig()==null){
                    getFirebaseRemoteConfig();
                }
                evaluateJavascript("javascript:Global.refreshAdRemoteConfig("+DeviceInfoProvider.getInstance().getAdRemoteConfig()+");", s -> onAdConfigInitResult(s));
            }

            // The app-level active flag is consumed once: the first page to initialise while it is
            // set sends saveUpsell(true), then clears it.
            if(App.getInstance().active){
                String data = "javascript:Global.saveUpsell("+true+")";
                evaluateJavascript(data, s-> onSaveUpsellResult(s));
                App.getInstance().active =false;
            }
        }
        private void onAdConfigInitResult(String s) {
        }
        private void onSaveUpsellResult(String s) {
        }

        private void onInitResult(String s) {
        }

        private void onInitNoParamsResult(String s) {
        }
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            LogUtils.info("错误页面:" + failingUrl+" ==>"+description);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        /**
         * Serves requests for urls known to the local resource store from files on disk instead of
         * the network. Any exception, including a missing file or url, falls back to the default
         * handling.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            Uri uri=null;
            try {
                if (Build.VERSION.SDK_INT>=21){
                    uri = request.getUrl();
                }
                String url=uri.toString();
                Log.d("WebViewPage","shouldInterceptRequest:"+url);
                if (TypeContentStore.getInstance(context).contains(url)){
                    String path=TypeContentStore.getInstance(context).getResourcePath(uri.toString());
                    FileInputStream fileStream=new FileInputStream(new File(path));
                    Log.i("WebViewPage","load url :"+url+"path\t"+path);
                    WebResourceResponse response;
                    // Video files get an explicit 200 status and permissive CORS headers. Other
                    // files use only a MIME type taken from the url's extension.
                    if (MimeTypeMap.getFileExtensionFromUrl(url).equals("mp4")){
                        HashMap<String,String> header=new HashMap<>();
                        header.put("Access-Control-Allow-Origin","*");
                        header.put("Access-Control-Allow-Headers","Content-Type");
                        response=new WebResourceResponse(MimeTypeMap.getSingleton().getMimeTypeFromExtension("mp4"),"UTF-8",200,"ok",header,fileStream);
                    }else {
                        response=new WebResourceResponse(MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url)),"UTF-8",fileStream);
                    }

                    return response;
                }
                return super.shouldInterceptRequest(view,request);

            }catch (Exception exception){
                return super.shouldInterceptRequest(view,request);
            }
        }


        /**
         * 1：电话或邮件链接使用意图打开
         * 2：判断页面是否为pdf，若是则使用意图打开第三方应用查看；其他站点的链接用浏览器打开
         * 3：转盘协议链接打开抽奖页面，未登录时先去登录
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            // The checks run in order and the first match wins. tel and mailto match anywhere in
            // the url because contains is used.
            LogUtils.info("---------------"+url);
            if (url.contains("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse(url);
                intent.setData(data);
                context.startActivity(intent);
                return true;
            } else if (url.contains("mailto:")) {
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                Uri data = Uri.parse(url);
                intent.setData(data);
                context.startActivity(intent);
                return true;
            } else if (url.endsWith(".pdf") || ((url.startsWith("http://") || url.startsWith("https://"))
                    && !TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(String.valueOf(view.getUrl())).getHost()))) {
                // 其他站点的链接也用浏览器打开，不在带有原生接口的页面中加载
                Uri uri = Uri.parse(url);
                // This branch covers pdf links and http or https links whose host differs from the
                // current page's host. Example: a page on host a linking to host b opens in an
                // external app; a link to host a falls through and loads here.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    LogUtils.error(e.getMessage(), e);
                }
                return true;
            }else if(url.contains("protocol://inAppPage/turntable")){
                // The prize wheel opens as a popup only for logged-in users. Otherwise the login
                // screen opens, and the link is consumed either way.
                if(LoginHelper.isLoggedIn(context)){
                    AppState.getInstance().setTurntableOpened(true);
                    //打开抽奖转盘页面
                    PopupManager.getInstance().open(3, (Activity) context, "/view/turntable.html", null).openPageByUrl().show();
                }else{
                    LoginHelper.openLogin(context);
                }
                return true;
            }
            // Any other url is passed to the default WebViewClient behaviour.
            return super.shouldOverrideUrlLoading(view, url);
        }

    }



    /**
     *  js回传返回值处理
     * @param value
     */
    private static void onGroupOrderUpdated(String value) {
    }
    /**
     * Asks the page script to refresh its group order state.
     */
    public void updateGroupOrder() {
        String data = "javascript:Global.updateGroupOrder();";
        evaluateJavascript(data, s -> onGroupOrderUpdated(s));
    }
    private static void onViewAppeared(String value) {
    }



    /**
     * 显示加载指示器，超时后调用 onLoadTimeout
     * @param timeout
     */
    public void startLoadTimeout(int timeout) {
        // 加载等待指示器
        LoadingDialogUtils.show(context, this);

        // The timeout fires even if the page has already finished. onPageFinished dismisses the
        // dialog too, so whichever comes first closes it.
        new Handler().postDelayed(() -> {
            onLoadTimeout();
        }, timeout);
    }
    /**
     * isDelivery stays false when the stored address is missing, empty or parses to null.
     * Otherwise the stored flag is passed to the page as a script literal.
     */
    public void checkDeliveryAddress() {
        boolean isDelivery=false;
        String deliveryInfo = (String) PrefUtils.get(context, "SP_DELIVERY_DEFAULT_ADDRESS","");
        if(!TextUtils.isEmpty(deliveryInfo)){
            DefaultAddressInfo deliveryAddress = JsonUtil.parseObject(deliveryInfo, DefaultAddressInfo.class);
            if(deliveryAddress!=null){
                isDelivery =deliveryAddress.getIsDelivery();
            }
        }
        String data = "javascript:Global.checkDelivery("+isDelivery+");";
        evaluateJavascript(data, s-> onDeliveryChecked(s));
    }

    private static void onDeliveryChecked(String s) {

    }

    /**
     * Only tab 2 is notified on appear, and only when initialisation is enabled.
     */
    public void refreshOnAppear() {
        if (!needInit)
            return;
        int position=AppState.getInstance().getTabPosition();
        if (position==2){
            String data = "javascript:Global.onViewAppear();";
            evaluateJavascript(data, s -> onViewAppeared(s));
        }
    }

    private static void onDefaultDataSet(String value) {
    }

    private static void onUserDataSet(String value) {
    }

    /**
     * 刷新页面
     */
    public void refreshPage() {
        if (!needInit)
            return;
        //清空购物车
        boolean clear =(boolean) PrefUtils.get(this.context, "SP_CLEAR_GOODS_CART",false);
        Log.e("【🔥️清空购物车】】","是否清空"+clear);
        // The clear-cart preference is a one-shot request: after the script call is queued, it is
        // written back to false.
        if(clear){
            String data = "javascript:Global.clearShoppingCartData();";
            evaluateJavascript(data, s-> onCartCleared(s));
            PrefUtils.put(this.context, "SP_CLEAR_GOODS_CART",false);
        }


        setDefaultData();
        setUserDefaultData(this.context);

        // The stored backData string is placed unquoted into onReload and removed at the end of
        // this method, so each value is delivered once.
        String data = "javascript:Global.onReload("+ PrefsStore.getInstance().getString(this.context, "backData")+");";
        evaluateJavascript(data, s-> onReloaded(s));

        int currentTab=AppState.getInstance().getTabPosition();
        // Same ad-config handling as page initialisation: tabs 1 and 3 only, with a lazy fetch
        // when nothing is stored.
        if (currentTab==1||currentTab==3){
            if (DeviceInfoProvider.getInstance().getAdRemoteConfig()==null){
                getFirebaseRemoteConfig();
            }
            evaluateJavascript("javascript:Global.refreshAdRemoteConfig("+DeviceInfoProvider.getInstance().getAdRemoteConfig()+");", s -> onAdConfigReloaded(s));

        }
        PrefsStore.getInstance().remove(this.context,"backData");
    }

    private static void onCartCleared(String value) {
    }

    private static void onReloaded(String s) {
    }

    private static void onAdConfigReloaded(String value) {
    }

    /**
     * The completion listener is bound to the hosting Activity, so context must be one. Completion
     * leads to refreshAdConfig.
     */
    private void getFirebaseRemoteConfig() {
         remoteConfig = DeviceInfoProvider.getRemoteConfig();
        remoteConfig.fetchAndActivate().addOnCompleteListener((Activity)context, this::onRemoteConfigFetched);
    }



    public WebViewJsBridge getSdkJsInterface() {
        return this.sdkJsInterface;
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    /**
     * Passes alerts to the default handling.
     */
    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }
    };
    /**
     * Clearing url makes onLeftClick close the screen for inline HTML, and it skips tag
     * registration.
     */
    public void loadHtmlData(String data){
        url = null;
        super.loadDataWithBaseURL("about：blank", data, "text/html; charset=UTF-8", null, "");
    }
    /**
     * The tag registered here is removed by the detach listener when reportOnDetach is set.
     */
    public void loadPageUrl(String url) {
        this.url = url;
        Log.e("【打开URL】","页面="+getContext().getClass().getSimpleName()+"   url="+this.url);

        TagRegistry.getInstance().addTag(url);
        super.loadUrl(url);
    }

    /**
     * Collects device, app, location and store state into one map, sends it to
     * Global.setDefaultData, and then writes the related LocalStorage entries.
     */
    public void setDefaultData() {
        if (!needInit)
            return;

        Map<String, Object> data = new HashMap<>();

        data.put("systemName", "Android");
        data.put("systemVersion", DeviceInfo.getOsVersion());
        data.put("deviceInfo", DeviceInfo.getModel());
        data.put("deviceId", AppInfoUtil.getDeviceId(this.context));
        data.put("envType", Constants.flavor);
        data.put("appVersion", AppInfoUtil.getVersionName(this.context));
        data.put("appName", "spotmini-customer-android");
        String baseUrl = Constants.getBaseUrl();
        // A trailing slash is stripped: a base of "host/api/" becomes "host/api", while "host/api"
        // is kept as it is.
        data.put("requestUrlRoot", baseUrl.endsWith("/") ? baseUrl.substring(0,baseUrl.length()-1) : baseUrl);

        data.put("tid", Constants.getProjectId());
        data.put("oid", Constants.getAppId());
        data.put("googleMapKey", "");
        // A notch height of 0 is reported as 20.
        data.put("bangsHight",  ScreenInfo.notchHeight==0?20: ScreenInfo.notchHeight);
        data.put("instagramLogin", AppState.getInstance().getInstagramLoginState());
        data.put("facebookLogin", AppState.getInstance().getFacebookLoginState());
        data.put("supportGoogleLogin", AppState.getInstance().getGoogleLoginSupported());
        data.put("channel", PrefsStore.getInstance().getString(this.context, "channel"));
        //添加位置
        Location location = LocationHelper.getInstance(this.context).getLastLocation();
        // Coordinates are added only when a last known location exists. The place fields are added
        // only when a manual place is set.
        if(location != null) {
            data.put("latitude", location.getLatitude());
            data.put("longitude", location.getLongitude());
        }

        AppState appState =AppState.getInstance();
        //页面设置为手动位置
        if(appState.hasPlace()){
            data.put("placeLat", appState.getPlace().getLatitude());
            data.put("placeLng", appState.getPlace().getLongitude());
            data.put("placeName", appState.getPlace().getName());
            data.put("placeAddress", appState.getPlace().getAddress());

        }
        data.put("userAccessToken", PrefUtils.get(this.context,"SP_GENERATE_ACCESS_TOKEN",""));

        if(appState.getChannelSetting()!=null){
            data.put("channelSetting",appState.getChannelSetting());
        }
        if(appState.getPointsConfig()!=null){
            data.put("pointsConfig",appState.getPointsConfig());
        }
        Constants.AppFlavorEnum current  = Constants.getCurrentFlavor();
        if(current!=null){
            data.put("showName",current.getAppShowName());
            data.put("company",current.getCompanyId());
        }
        data.put("menuType", Constants.getCurrentFlavor().getMenuType());
        String jsonData = new JsonMap(data).toJsonString();
        // The regex matches a literal backslash followed by n in the serialized JSON and replaces
        // it with a space.
        jsonData = jsonData.replaceAll("\\\\n", " ");
        // The JSON is wrapped in single quotes below, so each single quote becomes "||||": "Joe's"
        // is sent as "Joe||||s".
        jsonData = jsonData.replaceAll("'", "||||");

        String js = "javascript:Global.setDefaultData('" + jsonData + "');";
        evaluateJavascript(js, s-> onDefaultDataSet(s));

        // reloadPost and shopListClosed are one-shot: once written to LocalStorage, they are
        // cleared in the shared state. nearestShop is written again on every call.
        if(appState.getReloadPost()!=null){
            JsonMap map =new JsonMap();
            map.put("key","needReloadPost");
            map.put("value",appState.getReloadPost());
            setLocalStorageItem(map.toJsonString());
            appState.setReloadPost(null);
        }
        //缓存
        if(appState.getNearestStore()!=null){
            JsonMap map =new JsonMap();
            map.put("key","nearestShop");
            map.put("value",JsonUtil.toJsonWithFeatures(appState.getNearestStore(), SerializerFeature.WriteNullStringAsEmpty));
            setLocalStorageItem(map.toJsonString());
        }
        // The group order in progress is serialized to a JSON string and stored under its own key.
        if(appState.getGroupOrderInProgress()!=null){
            JsonMap resultToCache =new JsonMap();
            resultToCache.put("key","hasGotoGroupOrderPage");
            resultToCache.put("value", JsonUtil.toJson(appState.getGroupOrderInProgress())); //缓存
            setLocalStorageItem(resultToCache.toJsonString());
        }
        if(appState.getCurrentStore()!=null){
            //清除购物车缓存
            if(AppState.getInstance().getClearCartOnStoreChange()){
                clearCartOnShopChange();
            }
            // When a current store exists, a pending removal of the stored shop is cancelled and
            // the current store is written as the selected shop.
            AppState.getInstance().setRemoveStoredShop(false);

            JsonMap map =new JsonMap();
            map.put("key","selectedShop");
            map.put("value",JsonUtil.toJson(appState.getCurrentStore()));
            setLocalStorageItem(map.toJsonString());

        }else if (this.getUrl()!=null&&!this.getUrl().equals("file:///android_asset/page/view/order.html")){
            //删除上一个门店设置
            if(AppState.getInstance().getRemoveStoredShop()){
                //不是订单页面则删除
                evaluateJavascript("javascript:LocalStorage.removeItem('selectedShop');", s-> onSelectedShopRemoved(s));
            }


        }
        // Stored after the selected-shop handling. The value is reset to null so later calls skip
        // it until it is set again.
        if(appState.getShopListClosed()!=null){
            JsonMap map =new JsonMap();
            map.put("key","shopListClosed");
            map.put("value",appState.getShopListClosed());
            setLocalStorageItem(map.toJsonString());
            appState.setShopListClosed(null);
        }
        LogUtils.debug("******* ****setDefaultData", jsonData);
    }

    private static void onSelectedShopRemoved(String value) {
    }

    /**
     * Must be set before the page finishes loading to change what initPage sends.
     */
    public void setNeedInit(boolean needInit) {
        this.needInit = needInit;
    }

    /**
     * Registers this page as the bar's listener, so the bar's buttons call onLeftClick and
     * onRightClick.
     */
    public void setTitleBar(TitleBar titleBar) {
        this.titleBar = titleBar;
        titleBar.setTitleBarListener(this);
    }

    /**
     * Sends the stored user info, or an empty UserInfo when none is saved, to Global.setUserData.
     * Default-valued fields are omitted from the JSON.
     */
    public void setUserDefaultData(Context context) {
        UserInfoManager userInfoManager = UserInfoManager.create(context);
        UserInfoManager.UserInfo userInfo = userInfoManager.loadUserInfo();
        if (userInfo == null) {
            userInfo = new UserInfoManager.UserInfo();
        }

        String jsonData = JsonUtil.toJsonWithFeatures(userInfo, SerializerFeature.NotWriteDefaultValue);
        // Single quotes are escaped with a backslash so they do not end the quoted string: "Joe's"
        // becomes "Joe\'s".
        jsonData = jsonData.replaceAll("\\\\n", "\\n");
        // 转义单引号，避免破坏 JS 字符串
        jsonData = jsonData.replaceAll("'", "\\\\'");
        // The JSON is built before this check, but nothing is sent when initialisation is
        // disabled.
        if (!needInit)
            return;

        String js = "javascript:Global.setUserData('" + jsonData + "');";
        evaluateJavascript(js, s -> onUserDataSet(s));
        LogUtils.debug("******* ****setUserData", jsonData);
    }
}
