/*
 * Shows a store's detail sheet and lets the user call, navigate to, share or order from that
 * store. onCreate reads the store and delivery flags from the launching intent, shows a loading
 * overlay and asks CustomerApi for the store; the reply comes back through the handler, which
 * calls init to fill the images, header, announcement, buttons, address and business hours.
 * Ordering goes through onOrderClick, which picks between delivery dialogs, a nearest-store
 * comparison, a clear-cart confirmation or a direct switch. Every path that switches stores ends
 * in switchToStore, which updates AppState and reopens MainActivity on its order tab.
 */
package io.ubt.alaeat.customer.activity;

import toast.ToastHelper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alaeat.customer.android.spotmini.R;
import com.blankj.utilcode.util.AppUtils;
import com.denzcoskun.imageslider.ImageSlider;
import com.denzcoskun.imageslider.constants.ScaleTypes;
import com.denzcoskun.imageslider.models.SlideModel;

import com.blankj.utilcode.util.CollectionUtils;

import io.ubt.alaeat.customer.Constants;
import io.ubt.alaeat.customer.platform.vo.BusinessTimeItem;
import io.ubt.alaeat.customer.platform.vo.DefaultAddressInfo;
import io.ubt.alaeat.customer.platform.vo.DeliveryConfig;
import io.ubt.alaeat.customer.platform.vo.ShopBusinessDayVo;
import io.ubt.alaeat.customer.platform.vo.Store;
import io.ubt.alaeat.customer.platform.vo.TimePeriod;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Formatter;
import java.util.LinkedList;
import java.util.List;

import app.network.CustomerApi;
import app.ui.adapters.BusinessHoursAdapter;
import app.util.AppState;
import app.util.DialogUtils;
import app.util.DimenUtils;
import app.util.PrefUtils;
import app.util.ThemeResolver;

import json.JsonUtil;

import dialog.CustomDialog;

import helper.ShareHelper;

import analytics.AnalyticsHelper;

import dialog.LoadingDialogUtils;

/**
 * Font scaling is pinned to the default through the getResources and onConfigurationChanged
 * overrides, and the back key is ignored.
 */
public class ShopDetailViewActivity extends BaseActivity {


    //信息来源， 判断从哪里点进去
    public static String storeDetailsSource = "store_details";

    /**
     * Holds this activity so that anonymous listeners and dialogs can use it as their Context.
     */
    private Context context2;
    //根布局，展示灰色透明背景
    private RelativeLayout rootLayout;
    //弹框显示时的背景蒙板
    private FrameLayout backgroundMask;
    //最外层滚动视图
    private ScrollView scrollView;
    //关闭按钮
    private RelativeLayout enlargeCloseButton;
    //公告标签
    private RelativeLayout tipsLabel;

    /**
     * Starts as the intent's "shopInfo" parcel and is replaced by the loaded store when the load
     * succeeds; all display and order logic reads it.
     */
    private Store store = null;
    /**
     * Taken from the "shopId" extra, 0 when absent, and sent as the id for loadShop.
     */
    private long shopId = 0;
    /**
     * Only assigned inside checkStoreSwitch; everywhere else it stays null, and switchToStore then
     * falls back to the viewed store.
     */
    private Store nearestStore = null;
    /**
     * Time in milliseconds of the last accepted share tap, used by onShareClick to drop repeat
     * taps.
     */
    private long lastShareClickTime = 0;

    //来自delivery 判断点击order后是否调用确认地址弹框
    private boolean fromDelivery = false;
    /**
     * Copied from the intent's store; in the delivery path it picks the distance dialog (true) or
     * the out-of-range dialog (false).
     */
    private boolean whetherDelivery = false;
    /**
     * Stays 0 when the store has no delivery config or the config has no radius; the out-of-range
     * dialog prints it as a double, such as "5.0".
     */
    private double maximumRadius = 0;
    //距离（英里）
    private String miles = "";


    /**
     * Runs on the main thread, so init and the toast can touch views directly.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // 店铺加载成功
                case 38:
                    // The loaded store replaces the intent copy, and AppState's detail store is
                    // cleared before the UI is built.
                    store = (Store) msg.obj;
                    AppState.getInstance().setDetailStore(null);
                    init();
                    break;
                // 店铺加载失败
                case 39:
                    // On failure the store is left unchanged, so init still renders the intent's
                    // store if one was passed; with none it disables the action buttons.
                    init();

                    ToastHelper.show(context2, getResources().getString(R.string.msg_network_fail));
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run, which does nothing for
            // this plain Handler.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context2 = this;
        // The view fields must be looked up after setContentView, and before bindCloseListeners,
        // which needs enlargeCloseButton and rootLayout.
        setContentView(R.layout.activity_shop_detail);

        rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
        backgroundMask = (FrameLayout) findViewById(R.id.fl_bg);
        scrollView = (ScrollView) findViewById(R.id.sv_root);
        enlargeCloseButton = (RelativeLayout) findViewById(R.id.enlargeCloseBtn);
        // The mask stays hidden until one of the confirmation dialogs is shown.
        backgroundMask.setVisibility(View.GONE);

        FrameLayout.LayoutParams containerLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        containerLayoutParams.gravity = Gravity.CENTER;

        // The overlay is centered in the main container and stays until init dismisses it, or
        // until the close button does.
        LoadingDialogUtils.show(context2, (ViewGroup) findViewById(R.id.mainShopDetailContainer), containerLayoutParams);
        // The numbers are animation indices that ThemeResolver maps to resources; finish plays the
        // matching exit animation.
        overrideTransition(7, 0);
        bindCloseListeners();
        shopId = getIntent().getLongExtra("shopId", 0);
        // These delivery flags are only read when the parcel is present; without it fromDelivery,
        // whetherDelivery and maximumRadius keep their defaults.
        store = getIntent().getParcelableExtra("shopInfo");
        //区分来源，来自收到地址的弹框
        if(store!=null){
            fromDelivery = store.isFromDelivery();
            miles = store.getMiles();
            whetherDelivery = store.isWhetherDelivery();
            DeliveryConfig deliveryConfig = store.getDeliveryConfig();
            if(deliveryConfig != null){
                Double radius = deliveryConfig.getMaximumRadius();
                if(radius != null){
                    maximumRadius = radius;
                }
            }
        }

        // Runs last, so the flags above are set before the reply can reach init and bindButtons.
        loadShop();
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Drops any pending load reply so that init cannot run against a destroyed activity.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
    //执行完动画后走这里
    @Override
    public void onEnterAnimationComplete() {
        super.onEnterAnimationComplete();
        // The dimmed backdrop is only applied once the enter animation has finished; onPause
        // clears it again.
        rootLayout.setBackgroundColor(getResources().getColor(R.color.gray_50));
    }

    @Override
    protected void onPause() {
        super.onPause();
        rootLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
    }
    @Override
    protected void onResume() {
        super.onResume();
        // 埋点 信息来源
        AnalyticsHelper.getInstance().logScreen(storeDetailsSource);
    }

    //加载店铺详情
    public void loadShop() {
        // The result arrives asynchronously as a message to handler, not as a return value.
        CustomerApi.getInstance().getShopInfo(this, shopId, handler);
    }

    //绑定两个图标
    private void bindCloseListeners() {
        enlargeCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the close button dismisses the loading overlay before finishing; a tap on
                // the root layout just finishes.
                LoadingDialogUtils.dismiss(ShopDetailViewActivity.this);
                finish();
            }
        });
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    //显示店铺营业是否营业
    private void showStoreHeader() {
        //设置店名
        final LinearLayout nameHeader = (LinearLayout) findViewById(R.id.nameHeader);
        final TextView nameView = (TextView) findViewById(R.id.name);
        // Posting defers the width read until after layout, when nameHeader has a real width; read
        // earlier it would be 0. Example: a 900px header at 3x density (50dp = 150px) caps the
        // name at 750px.
        nameHeader.post(new Runnable() {
            public void run() {
                // 动态调整nameView的宽度
                nameView.setMaxWidth(nameHeader.getWidth() - DimenUtils.dpToPx(ShopDetailViewActivity.this, 50));
            }
        });
        nameView.setText(store.getName());
        nameView.getPaint().setFakeBoldText(true);

        //设置地址
        TextView addressLabel = (TextView) findViewById(R.id.addressDesc);
        addressLabel.setText(store.getAddressDescription());

        //开关
        TextView closeLabel = (TextView) findViewById(R.id.closeLabel);
        TextView openLabel = (TextView) findViewById(R.id.openLabel);
        // Exactly one of the two labels is visible, chosen by the store's closed flag.
        if (store.isClosed()) {
            closeLabel.setVisibility(View.VISIBLE);
            openLabel.setVisibility(View.GONE);
        } else {
            openLabel.setVisibility(View.VISIBLE);
            closeLabel.setVisibility(View.GONE);
        }
    }

    private void onCallClick(View view) {
        callPhone(store.getPhone());
    }

    private void onNavigateClick(View view) {
        openNavigation(store.getLatitude(), store.getLongitude());
    }

    private void onShareClick(View view) {
        long time = System.currentTimeMillis();
        // Taps within 500 ms of the last accepted one are ignored. Example: accepted at 1000 ms, a
        // tap at 1300 ms is dropped, and one at 1600 ms goes through and becomes the new
        // reference.
        if (time - lastShareClickTime < 500) {
            return;
        }
        lastShareClickTime = time;
        String countryName = store.getCountryName();
        // The shared text reads "[brand-store name] address", with ",country" appended only when a
        // country name is present, followed by the store's share URL.
        ShareHelper.shareText(
                this,
                String.format("[%s-%s] %s",
                        Constants.getCurrentFlavor().getAppBrand(),
                        store.getName(),
                        store.getAddress() + ((!TextUtils.isEmpty(countryName)) ? "," + countryName : "")),
                store.getShareUrl());
    }

    private void onOrderClick(View view) {
        // bindButtons disables the order button for closed stores reached from delivery, so this
        // check turns such taps into no-ops.
        if (!view.isEnabled()) {
            return;
        }
        //从结算页进入时直接关闭
        if (!AppState.getInstance().getCurrentPage().equals("/view/checkout.html")) {
            //来自delivery
            if (fromDelivery) {
                if (whetherDelivery) {
                    // The saved default delivery address is a JSON string; the full address is
                    // used, and the short address only when the full one is empty. With nothing
                    // saved, address stays "".
                    String addressData = (String)PrefUtils.get(this, "SP_DELIVERY_DEFAULT_ADDRESS", "");
                    String address = "";
                    if (!TextUtils.isEmpty(addressData)) {
                        DefaultAddressInfo defaultAddressInfo = JsonUtil.parseObject(addressData, DefaultAddressInfo.class);
                        String suite = "";
                        if (!TextUtils.isEmpty(defaultAddressInfo.getSuite())) {
                            suite = defaultAddressInfo.getSuite();
                        }
                        address = defaultAddressInfo.getFullAddress();
                        if (TextUtils.isEmpty(address)) {
                            if (!TextUtils.isEmpty(defaultAddressInfo.getAddress())) {
                                address = defaultAddressInfo.getAddress();
                            }
                        }
                    }
                    // The message is the resource text, a space, the miles value, then " miles to
                    // " and the address.
                    SpannableString builder = new SpannableString(getResources().getString(R.string.shop_delivery_dialog_msg) + " " + miles + " miles to " + address);
                    //距离数字加粗
                    final int numberStartIndex = getResources().getString(R.string.shop_delivery_dialog_msg).length() + 1;
                    // The bold span starts right after the resource text and its space and covers
                    // the miles value plus the six characters " miles". Example: a 20-character
                    // message and miles "3.5" give indices 21 to 30, exactly "3.5 miles".
                    final int numberEndIndex = numberStartIndex + miles.length() + 6;
                    builder.setSpan(new StyleSpan(Typeface.BOLD), numberStartIndex, numberEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    backgroundMask.setVisibility(View.VISIBLE);
                    CustomDialog dialog = new CustomDialog(context2);
                    dialog.create();
                    dialog.show();
                    dialog.setSpannableContent("", builder);
                    dialog.setNegativeButton(getResources().getString(R.string.btn_cancel), new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            backgroundMask.setVisibility(View.GONE);
                            dialog.dismiss();
                        }
                    });
                    dialog.setPositiveButton(getResources().getString(R.string.btn_okay), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            backgroundMask.setVisibility(View.GONE);
                            AppState.getInstance().setFirstEntry(false);
                            AppState.getInstance().setManualSelected(true);
                            dialog.dismiss();
                            // nearestStore is never assigned on the delivery path, since
                            // checkStoreSwitch is only reached when fromDelivery is false, so this
                            // switches to the viewed store.
                            switchToStore(nearestStore);
                        }
                    });
                } else {
                    backgroundMask.setVisibility(View.VISIBLE);
                    CustomDialog dialog = new CustomDialog(context2);
                    dialog.create();
                    dialog.show();
                    dialog.setTextContent("", getResources().getString(R.string.shop_un_delivery_dialog_msg1) + maximumRadius + getResources().getString(R.string.shop_un_delivery_dialog_msg2));
                    // This dialog can only be closed with its OK button, which also hides the
                    // mask.
                    dialog.setCancelable(false);
                    dialog.setPositiveButton(getResources().getString(R.string.btn_okay), new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            backgroundMask.setVisibility(View.GONE);
                            dialog.dismiss();
                        }
                    });
                }
            } else {
                // The nearest store's id is turned into a string before comparing, because store
                // ids here are strings. If they match, the store switches at once without the
                // distance dialog.
                if (AppState.getInstance().getNearestStore() != null && String.valueOf(AppState.getInstance().getNearestStore().getId()).equals(store.getId())) {
                    switchToStore(nearestStore);
                } else {
                    checkStoreSwitch();
                }
            }
        } else {
            finish();
        }
    }
    //定位到导航
    private void openNavigation(double latitude, double longitude) {

        Bundle b = new Bundle();
        b.putString("source", storeDetailsSource);
        AnalyticsHelper.getInstance().logEvent("navigation_click", b);

        // A google.navigation URI tied to the Maps package starts turn-by-turn directions to the
        // coordinates; without Maps installed an alert is shown instead of starting the intent.
        Uri gmmIntentUri = Uri.parse("google.navigation:q=" + latitude + "," + longitude);
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        mapIntent.setPackage("com.google.android.apps.maps");
        if (AppUtils.isAppInstalled("com.google.android.apps.maps")) {
            startActivity(mapIntent);
        } else {
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setMessage(getResources().getString(R.string.google_map_uninstall))
                    .show();
            DialogUtils.styleWindow(dialog.getWindow());
        }
    }
    // 更改store 即更换信息
    private void switchToStore(final Store targetShop) {
        //参数为空时使用本店
        Store switchShop = (targetShop == null ? store : targetShop);
        // The viewed store is always recorded as the detail store, even when the current store
        // becomes a different one.
        AppState.getInstance().setDetailStore(store);
        AppState.getInstance().setCurrentStore(switchShop);
        //埋点
        AnalyticsHelper.getInstance().logEvent("change_store", null);
        //关闭本页面
        finish();
        Intent intent = new Intent(context2, MainActivity.class);
        // 可通过跳转指定页面(这里跳转到app页面, 底部tab标签传2)
        intent.putExtra("url", "file:///android_asset/page/view/order.html");
        intent.putExtra("tabFlag", 2);
        startActivity(intent);
    }

    /**
     * Sums each row's height, measured with unspecified size specs, plus one divider between each
     * pair of rows, and sets that as the list height. Example: 7 rows of 40px with 2px dividers
     * give 280 + 6×2 = 292px. With no adapter set it returns without changing anything.
     */
    public static void setListViewHeightByItems(ListView listView) {
        ListAdapter mAdapter = listView.getAdapter();
        if (mAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View mView = mAdapter.getView(i, null, listView);
            mView.measure(0, 0);
            totalHeight += mView.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (mAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }
    //切换店铺前确认清空购物车
    private void showClearCartDialog() {
        backgroundMask.setVisibility(View.VISIBLE);
        CustomDialog dialog = new CustomDialog(context2);
        dialog.setTitle(getResources().getString(R.string.shop_cart_dialog_title));
        dialog.create();
        dialog.show();
        dialog.setMessage(getResources().getString(R.string.shop_cart_dialog_msg));
        dialog.setNegativeButton(getResources().getString(R.string.btn_cancel), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                backgroundMask.setVisibility(View.GONE);
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(getResources().getString(R.string.btn_okay), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backgroundMask.setVisibility(View.GONE);
                dialog.dismiss();
                // A preference flag is stored before switching stores; nothing in this class reads
                // it.
                PrefUtils.put(ShopDetailViewActivity.this, "SP_CLEAR_GOODS_CART", true);
                switchToStore(nearestStore);
            }
        });
    }
    //根据店铺数据初始化界面
    private void init() {
        if (store == null) {
            // Without store data the header, images and hours are left as laid out, and
            // bindButtons never runs, so the disabled buttons also have no click handlers.
            disableActions();
        } else {
            showImages();
            showStoreHeader();
            showTips();
            bindButtons();
            showAddress();
            showBusinessTimes();
        }
        // Runs on both paths, so the loading overlay always goes away once the load has finished.
        LoadingDialogUtils.dismiss(this);

        // Scrolls to the top so the content is shown from its first row.
        scrollView.fullScroll(ScrollView.FOCUS_UP);
    }
    /**
     * Decides, for a store that is not the current nearest one, whether to switch directly, first
     * confirm clearing the cart, or compare its distance with the nearest store in a dialog. A
     * manual store choice skips the comparison and only keeps the cart check.
     */
    private void checkStoreSwitch() {
        Store originalShop = store;
        boolean isPreferred = AppState.getInstance().isManualSelected();
        if (!isPreferred) {
            // With no cart store and both distances known, the viewed store is compared with the
            // nearest one. Otherwise the code goes to the else branch and nearestStore stays null.
            if (AppState.getInstance().getNearestStore() != null && AppState.getInstance().getNearestStore().getDistance() != null && AppState.getInstance().getCurrentStoreId().equals("") && originalShop.getDistance() != null) {
                nearestStore = AppState.getInstance().getNearestStore();
            } else {
                //判断有购物车切换的情况
                if (!AppState.getInstance().getCurrentStoreId().equals("") && !AppState.getInstance().getCurrentStoreId().equals(originalShop.getId())) {
                    showClearCartDialog();
                    return;
                }
                // nearestStore is null on this path, so this switches to the viewed store.
                switchToStore(nearestStore);
                return;
            }
            // 本店已收藏或即为最近的店
            if (originalShop.isFavorite() || nearestStore.getId().equals(originalShop.getId())) {
                // nearestStore is non-null at this point, so this switches to the nearest store,
                // not to originalShop.
                switchToStore(nearestStore);
                return;
            } else {
                // 弹框显示本店与最近店之间的距离
                float o_m = (float) (originalShop.getDistance().floatValue() / 1609.344);
                String original_miles = new Formatter().format("%,.2f", o_m).toString();
                float n_m = (float) (nearestStore.getDistance().floatValue() / 1609.344);
                String nearest_miles = new Formatter().format("%,.2f", n_m).toString();
                final CustomDialog dialog = new CustomDialog(context2);
                dialog.setTitle(getResources().getString(R.string.shop_detail_dialog_title));
                dialog.create();
                dialog.show();
                // The distance and store name go into HTML with bold monospace markup;
                // Html.fromHtml turns it into styled text for the dialog.
                dialog.setTopMessage(Html
                        .fromHtml("The Store that you have selected is <b><tt>" + original_miles + "</tt></b>" + " mi from you."));
                dialog.setBottomMessage(Html.fromHtml(
                        "The closest store to you is just <b><tt>" + nearest_miles + "</tt></b>" + " mi from you <b><tt>"
                                + nearestStore.getName() + "</tt></b>"));
                dialog.setNegativeButton(getResources().getString(R.string.shop_detail_dialog_left_btn), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The left button moves to the nearest store by hand instead of through
                        // switchToStore, so the detail store becomes the nearest store and the
                        // manual-selection flag is left unchanged.
                        AppState.getInstance().setFirstEntry(false);
                        AppState.getInstance().setDetailStore(nearestStore);
                        AppState.getInstance().setCurrentStore(nearestStore);
                        AnalyticsHelper.getInstance().logEvent("change_store", null);

                        dialog.dismiss();
                        finish();
                        Intent intent = new Intent(context2, MainActivity.class);
                        // 可通过跳转指定页面(这里跳转到app页面, 底部tab标签传2)
                        intent.putExtra("url", "file:///android_asset/page/view/order.html");
                        intent.putExtra("tabFlag", 2);
                        startActivity(intent);
                    }
                });
                dialog.setPositiveButton(getResources().getString(R.string.shop_detail_dialog_right_btn), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppState.getInstance().setFirstEntry(false);
                        // Keeping the viewed store sets the manual-selection flag, so a later pass
                        // through checkStoreSwitch goes to the branch that skips the distance
                        // comparison.
                        AppState.getInstance().setManualSelected(true);
                        dialog.dismiss();
                        switchToStore(originalShop);
                    }
                });
            }
        } else {
            //判断有购物车切换的情况
            if (!AppState.getInstance().getCurrentStoreId().equals("") && !AppState.getInstance().getCurrentStoreId().equals(originalShop.getId())) {
                showClearCartDialog();
                return;
            }
            switchToStore(nearestStore);
            return;
        }
    }
    //start-------------------------营业时间
    private List<BusinessTimeItem> buildBusinessTimes(Store shop) {
        List<ShopBusinessDayVo> shopBusinessDayList = shop.getShopBusinessDayList();
        List<BusinessTimeItem> businessTimes = new LinkedList<BusinessTimeItem>();
        if (shopBusinessDayList != null) {
            for (int i = 0; i < shopBusinessDayList.size(); ++i) {
                ShopBusinessDayVo dayItem = shopBusinessDayList.get(i);
                if (dayItem == null) {
                    continue;
                }
                businessTimes.add(buildBusinessTimeItem(dayItem));
            }
        }
        return businessTimes;
    }
    /**
     * A day with no status is shown from its hour list alone, with blank periods skipped. A day
     * with a status is handled by the switch, where only OPEN days show hours.
     */
    private BusinessTimeItem buildBusinessTimeItem(ShopBusinessDayVo dayItem) {
        List<TimePeriod> daySchedule = dayItem.getHourList();
        String weekday = weekDayName(dayItem.getWeekDay());
        BusinessTimeItem businessTime = new BusinessTimeItem(weekday);
        ShopBusinessDayVo.ShopBusinessDayStatus dayStatus = dayItem.getStatus();
        if(dayStatus==null){
            // With no hours and no status the row keeps only its weekday name.
            if (daySchedule == null || daySchedule.size() < 1) {
                List<TimePeriod> fillerTime = new ArrayList<>();
                fillerTime.add(new TimePeriod());
            } else {
                List<String> times = new LinkedList<String>();
                for (int j = 0; j < daySchedule.size(); ++j) {
                    TimePeriod period = daySchedule.get(j);
                    String timeStr = formatTimePeriod(period);
                    if(!TextUtils.isEmpty(timeStr)){
                        times.add(timeStr);
                    }
                }
                // Hours are only set when at least one period formatted to non-empty text.
                if (!CollectionUtils.isEmpty(times)) {
                    businessTime.setBusinessHours(times);
                }
                boolean isSpecialDay = dayItem.isSpecialDay();
                businessTime.setShowSpecialHourLabel(isSpecialDay);
            }
            return businessTime;
        }
        //店铺status
        switch (dayItem.getStatus()) {
        case OPEN:
            List<String> times = new LinkedList<String>();
            List<TimePeriod> period = new  LinkedList<TimePeriod>();
            // For OPEN days, every period is formatted, including empty ones, which add an ""
            // line. A day without an hour list adds none.
            for (int j = 0; daySchedule != null && j < daySchedule.size(); ++j) {
                times.add(formatTimePeriod(daySchedule.get(j)));
            }
            if (!CollectionUtils.isEmpty(times)) {
                businessTime.setBusinessHours(times);
            }
            boolean isSpecialDay = dayItem.isSpecialDay();
            businessTime.setShowSpecialHourLabel(isSpecialDay);
            
            break;
        case CLOSE:
            businessTime.setShowCloseLabel(true);
            break;
        case TEMPORARILY_CLOSE:
            businessTime.setShowTemporarilyCloseLabel(true);
            break;
        default:
            // 不设置营业时间
            businessTime.setBusinessHours(Collections.<String>emptyList());
            break;
        }

        
        return businessTime;
    }
    private String formatTimePeriod(TimePeriod item) {
        // Only when both ends are null is the period blank; a single null end is printed as "12:00
        // AM" by formatMinuteOfDay.
        if (item.getEndTime() == null && item.getStartTime() == null) {
            return "";
        }
        return formatMinuteOfDay(item.getStartTime()) + " - " + formatMinuteOfDay(item.getEndTime());
    }
    /**
     * Turns minutes since midnight into 12-hour "hh:mm AM/PM". Examples: 90 gives "01:30 AM", 720
     * gives "12:00 PM", 780 gives "01:00 PM", and 1500 wraps by 1440 to 60, giving "01:00 AM".
     * Null, zero or negative input gives "12:00 AM".
     */
    private String formatMinuteOfDay(Integer minuteOfDay) {
        if (minuteOfDay == null || minuteOfDay <= 0) {
            return "12:00 AM";
        }
        minuteOfDay = minuteOfDay % 1440;
        int hour = minuteOfDay / 60;
        hour = (hour >= 12 ? hour - 12 : hour);
        int min = minuteOfDay % 60;

        String hourStr = String.valueOf(hour);
        String minStr = String.valueOf(min);
        // AM/PM is taken from the 24-hour hour before reduction; hour 0 after reduction is then
        // shown as 12.
        String ampm = minuteOfDay / 60 >= 12 ? "PM" : "AM";
        if (min < 10) {
            minStr = "0" + minStr;
        }
        if (hour == 0) {
            hourStr = "12";
        } else if (hour < 10) {
            hourStr = "0" + hourStr;
        }
        return hourStr + ":" + minStr + " " + ampm;
    }
    private String weekDayName(int dayIndex) {
        String[] weekDays = new String[] { "Monday:", "Tuesday:", "Wednesday:", "Thursday:", "Friday:", "Saturday:", "Sunday:" };
        // dayIndex is 1-based with 1 = Monday and 7 = Sunday; values outside 1 to 7 throw
        // ArrayIndexOutOfBoundsException.
        return weekDays[dayIndex - 1];
    }
//end--------------------------营业时间
//start--------------------displayAddress
    private void showAddress() {
        TextView addressView = (TextView) findViewById(R.id.address);
        String countryName = store.getCountryName();
        addressView
                .setText(store.getAddress() + ((!TextUtils.isEmpty(countryName)) ? "," + countryName : ""));
    }
//end----------------------displayAddress
//start--------------------displayBusinessTimes
    private void showBusinessTimes() {
        ListView businessTimesView = (ListView) findViewById(R.id.businessTimes);
        List<BusinessTimeItem> businessTimes = buildBusinessTimes(store);
        // The adapter is only set when there are rows; otherwise the list is hidden.
        if (!CollectionUtils.isEmpty(businessTimes)) {
            BusinessHoursAdapter adapter = new BusinessHoursAdapter(context2, R.layout.view_business_time_item, businessTimes);
            businessTimesView.setAdapter(adapter);
            businessTimesView.setVisibility(View.VISIBLE);
        } else {
            businessTimesView.setVisibility(View.GONE);
        }
        // The list height is set from its rows every time, so the list is drawn at the full height
        // of all its rows.
        setListViewHeightByItems(businessTimesView);
    }
//end----------------------displayBusinessTimes
//start--------------------imageSlider
    private void showImages() {
        // Each URL becomes one slide scaled with FIT; with no URLs a single local placeholder
        // cropped to fill is shown instead.
        if (!CollectionUtils.isEmpty(store.getImageUrlList())) {
            List<SlideModel> imageList = new ArrayList<SlideModel>();
            for (String url : store.getImageUrlList()) {
                imageList.add(new SlideModel(url, ScaleTypes.FIT));
            }
            ImageSlider imageSlider = (ImageSlider) findViewById(R.id.imageSlider);
            imageSlider.setImageList(imageList);
        } else {
            SlideModel remoteImage = new SlideModel(R.mipmap.store_detail_pic_placeholder, ScaleTypes.CENTER_CROP);
            ImageSlider imageSlider = (ImageSlider) findViewById(R.id.imageSlider);
            imageSlider.setImageList(Collections.singletonList(remoteImage));
        }
    }
//end----------------------imageSlider
    /**
     * 绑定点击事件
     */
    private void bindButtons() {
        // Each area forwards its clicks to the matching handler.
        ShopDetailViewActivity self = this;
        findViewById(R.id.callBtnArea).setOnClickListener(v -> self.onCallClick(v));
        findViewById(R.id.navBtnArea).setOnClickListener(v -> self.onNavigateClick(v));
        findViewById(R.id.shareBtnArea).setOnClickListener(v -> self.onShareClick(v));
        findViewById(R.id.orderBtn).setOnClickListener(v -> self.onOrderClick(v));
        // The gray background shows why the button is disabled; the order click handler checks
        // isEnabled and does nothing then.
        if (fromDelivery && store.isClosed()) {
            findViewById(R.id.orderBtn).setEnabled(false);
            findViewById(R.id.orderBtn).setBackgroundResource(R.drawable.store_choose_btn_gray);
        } else {
            findViewById(R.id.orderBtn).setEnabled(true);
            findViewById(R.id.orderBtn).setBackgroundResource(R.drawable.store_choose_btn_selector_two);
        }
    }
    // 处理标签
    private void showTips(){
        tipsLabel = (RelativeLayout) findViewById(R.id.tipsLabel);
        ImageView tipsImage = (ImageView) findViewById(R.id.tipsImag);
        // A null or empty announcement removes the label's children instead of hiding it.
        if(store.getAnnouncement()!=null && store.getAnnouncement().length()>0){
            TextView tipsText = (TextView)findViewById(R.id.tipsText);
            tipsText.setText(store.getAnnouncement());
            int textWidth =  (int)(tipsText.getPaint().measureText(store.getAnnouncement()));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(tipsImage.getLayoutParams());
            // The icon's left margin places icon and text centered as one group, with at least
            // 10dp. Example: a 1000px label, 40px icon and 600px text give (1000 - 640) / 2 =
            // 180px; text wider than the label gives a negative value, raised to 10dp.
            int marginLeft = (tipsLabel.getWidth()-( tipsImage.getWidth()+ textWidth))/2;
            marginLeft =  marginLeft < DimenUtils.dpToPx(context2, 10) ? DimenUtils.dpToPx(context2, 10):marginLeft;
            params.leftMargin = marginLeft;
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            tipsImage.setLayoutParams(params);
            tipsLabel.setVisibility(View.VISIBLE);
        } else {
            tipsLabel.removeAllViews();
        }
    }
    //覆写转移动画
    @Override
    public void overrideTransition(int enterAnim, int exitAnim) {
        // Both indices go through ThemeResolver, so the same numbers can map to different
        // animations per theme.
        overridePendingTransition(ThemeResolver.getInstance().getAnimRes(enterAnim), ThemeResolver.getInstance().getAnimRes(exitAnim));
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation is set right after super.finish; it applies to every finish call in
        // this class, including those in switchToStore and the dialogs.
        overrideTransition(0, 8);
    }
    //固定字体缩放为默认值
    @Override
    public Resources getResources() {
        Resources originalResources = super.getResources();
        // Configuration.setToDefaults sets fontScale to 1.0, so after one update later calls find
        // 1.0 and return at once. Every getString here goes through this method.
        if (originalResources.getConfiguration().fontScale != 1.0f) {
            Configuration configuration = new Configuration();
            configuration.setToDefaults(); // 设置默认
            originalResources.updateConfiguration(configuration, originalResources.getDisplayMetrics());
        }
        return originalResources;
    }
    //拨打电话打点
    public void callPhone(String phoneNumber) {
        Bundle b = new Bundle();
        b.putString("source", storeDetailsSource);
        AnalyticsHelper.getInstance().logEvent("phone_call", b);
        // ACTION_DIAL only opens the dialer with the number filled in; the user still has to start
        // the call.
        Intent openDial = new Intent(Intent.ACTION_DIAL);
        openDial.setData(Uri.parse("tel:" + phoneNumber));
        startActivity(openDial);
    }
    //禁用操作按钮
    public void disableActions() {
        // Disabled views ignore taps, and bindButtons has not attached listeners in this case
        // anyway.
        findViewById(R.id.callBtnArea).setEnabled(false);
        findViewById(R.id.navBtnArea).setEnabled(false);
        findViewById(R.id.shareBtnArea).setEnabled(false);
        findViewById(R.id.orderBtn).setEnabled(false);
    }
    //禁用返回按钮
    @Override
    public void onBackPressed() {

    }
    //禁用字体大小变更
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.fontScale != 1.0f) {
            // The return value is ignored; the call is only made for getResources' side effect of
            // resetting fontScale to 1.0.
            getResources();
        }
    }
}
