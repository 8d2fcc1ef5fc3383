package io.ubt.alaeat.customer.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alaeat.customer.android.spotmini.R;

import app.network.CustomerApi;
import app.popup.PopupManager;
import app.util.AppState;
import io.ubt.alaeat.customer.Constants;
import io.ubt.alaeat.customer.view.AnnounceBar;
import io.ubt.alaeat.customer.view.TabBar;
import io.ubt.alaeat.customer.view.WebViewPage;
import json.JsonMap;

/**
 * The main screen: the page of the selected tab (the index page of Constants first) in a
 * WebViewPage above the tab bar. Its page's bridge reaches it for present pages, the turntable and
 * the location permission.
 */
public class MainActivity extends BaseActivity implements AnnounceBar.AnnounceListener {

    /** The main screen while it exists; lifecycleCallbacks sets and clears it. */
    public static MainActivity tabHolder;
    /** Set when the page asks for the turntable; PopupManager clears it once the turntable opens. */
    public static boolean turntableEnabled = true;

    /**
     * Takes effect only once registered on the Application. Until then tabHolder stays null.
     */
    public static final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (activity instanceof MainActivity) {
                // The most recently created MainActivity wins.
                tabHolder = (MainActivity) activity;
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Cleared only if the destroyed activity is the current holder, so destroying an older
            // instance keeps a newer one in place.
            if (activity == tabHolder) {
                tabHolder = null;
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    };

    /** The page of each tab position (the tags in view_tab_bar); null is the index page. */
    private static final String[] TAB_PAGES = {null, null, "order.html", null, "mine.html", "mine-points-new.html"};

    public TabBar tabBar;
    /** The page the intent names; it is shown for the tab the intent selects. */
    private String startUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Created before the tab click below, because that click loads a page into it.
        webView = new WebViewPage(this);
        ((FrameLayout) findViewById(R.id.mainPage)).addView(webView);
        // Read before the initial tab click, which consumes it.
        startUrl = getIntent().getStringExtra("url");
        tabBar = findViewById(R.id.tabBar);
        // The listener must be set before performClick, or the initial page never loads.
        tabBar.setListener(this::onTabSelected);
        // The tags are the tab positions as strings, and position 1 is the default.
        tabBar.findViewWithTag(String.valueOf(getIntent().getIntExtra("tabFlag", 1))).performClick();
        if (getIntent().hasExtra("cloud_push")) {
            openCloudPushLink();
        }
        // Sent after the first page load has been started.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("io.ubt.alaeat.customer.MAIN_ACTIVITY_CREATED"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the one right after onCreate.
        webView.refreshOnAppear();
    }

    private void onTabSelected(int position) {
        String page = TAB_PAGES[position] == null ? Constants.getIndexPageUrl() : "file:///android_asset/page/view/" + TAB_PAGES[position];
        webView.loadPageUrl(startUrl != null ? startUrl : page);
        // The intent's page applies only to the first selection. Later tab clicks load their own
        // page.
        startUrl = null;
    }

    /** A cloud push names a landing page (shown as a popup) or a page url. */
    private void openCloudPushLink() {
        String pageId = getIntent().getStringExtra("linkH5PageId");
        if (!TextUtils.isEmpty(pageId)) {
            // Handler(Callback) binds to the looper of the thread calling this, here the main
            // thread, so the popup opens there.
            CustomerApi.getInstance().getLandingPage(pageId, new Handler(msg -> {
                // Only the reply coded 43 carries the landing page, as a JsonMap with
                // "htmlString". Other replies are ignored.
                if (msg.what == 43) {
                    PopupManager.getInstance().open(2, this, ((JsonMap) msg.obj).getString("htmlString"), null).openPageWithCloseButton().show();
                }
                // Returning false lets the Handler's own handleMessage run as well.
                return false;
            }));
        } else if (!TextUtils.isEmpty(getIntent().getStringExtra("linkUrl"))) {
            openUrl(getIntent().getStringExtra("linkUrl"), null);
        }
    }

    /** Shows HTML handed over by the page as a page of its own. */
    public void openTabPage(String page, String params) {
        startActivity(new Intent(this, ABaseActivity.class).putExtra("data", page).putExtra("params", params));
    }

    /** Presents a page over this screen as a popup; dismissPresentedPage closes it. */
    public void openUrl(String url, String params) {
        PopupManager.getInstance().open(1, this, url, params).openPageByUrl().show();
    }

    public void dismissPresentedPage() {
        PopupManager.getInstance().closeTop();
    }

    public void prepareTurntable() {
        turntableEnabled = true;
    }

    public void requestLocationPermission() {
        // Request code 1 is what the permission result carries back.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
    }

    public boolean isHomeTabSelected() {
        // Position 1 is the home tab, the same default as tabFlag.
        return AppState.getInstance().getTabPosition() == 1;
    }

    /** The bar hides itself on close; nothing more to do here. */
    @Override
    public void onCloseClick() {
    }

    @Override
    public void onTextClick() {
    }
}
