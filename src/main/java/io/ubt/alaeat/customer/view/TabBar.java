/*
 * A bottom bar of five tab views that keeps one of them marked selected and reports the chosen
 * position. Every tab, whether tapped or clicked from code through the click methods, goes through
 * one shared listener that stores the position in AppState, moves the selected mark and notifies
 * the TabSelectListener. A badge is bound to the history tab, and its offset is set once, just
 * before that tab is first drawn.
 */
package io.ubt.alaeat.customer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alaeat.customer.android.spotmini.R;

import app.util.AppState;

import q.rorbin.badgeview.QBadgeView;
import widget.TabSelectable;

public class TabBar extends LinearLayout {

    private TabItemIndex homeItem;
    private TabItem scheduleItem;
    private TabItem historyItem;
    private TabItem accountItem;
    private TabItem activeItem;
    private RelativeLayout selectedTab;
    private TabSelectListener listener;
    public QBadgeView indicator;
    float indicatorOffset = 0;
    /**
     * Reads the position from the tab's tag, so each tab in the layout needs a numeric string tag:
     * a tag of "2" stores 2 in AppState and passes 2 to the listener. Tapping the tab that is
     * already selected deselects and reselects it and still notifies. setListener must run before
     * the first click, since listener is called without a null check.
     */
    private OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = Integer.valueOf((String) v.getTag());
            AppState.getInstance().setTabPosition(position);
            ((TabSelectable) selectedTab).deselect();
            selectedTab = (RelativeLayout) v;
            ((TabSelectable) selectedTab).select();
            listener.onTabSelected(position);
        }

    };

    public TabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_tab_bar, this, true);

        bindViews();

        // Home starts as the selected tab, so the first click deselects home whatever its own
        // attributes said.
        selectedTab = homeItem;
        homeItem.setOnClickListener(tabClickListener);
        scheduleItem.setOnClickListener(tabClickListener);
        historyItem.setOnClickListener(tabClickListener);
        accountItem.setOnClickListener(tabClickListener);
        activeItem.setOnClickListener(tabClickListener);

        indicator = new QBadgeView(context);
        indicator.bindTarget(historyItem);
        // Removes itself on the first pre-draw so the offset is applied once; until then
        // indicatorOffset stays 0 and restoreIndicator does nothing.
        historyItem.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                historyItem.getViewTreeObserver().removeOnPreDrawListener(this);
                indicatorOffset = 20.0f;
                indicator.setGravityOffset(20.0f, 0, false).setBadgePadding(3, true);
                return true;
            }
        });
    }

    private void bindViews() {
        homeItem = (TabItemIndex) findViewById(R.id.homeItem);
        scheduleItem = (TabItem) findViewById(R.id.scheduleItem);
        historyItem = (TabItem) findViewById(R.id.historyItem);
        accountItem = (TabItem) findViewById(R.id.accountItem);
        activeItem = (TabItem) findViewById(R.id.activeItem);
    }

    /**
     * Each click method goes through performClick, so it runs the same shared listener, with the
     * same AppState and listener side effects, as a tap.
     */
    public void clickAccount() {
        accountItem.performClick();
    }

    public void clickActive() {
        activeItem.performClick();
    }

    public void clickHome() {
        homeItem.performClick();
    }

    public void clickSchedule() {
        scheduleItem.performClick();
    }

    public void clickHistory() {
        historyItem.performClick();
    }

    public void restoreIndicator() {
        if (indicatorOffset > 0) {
            indicator.setGravityOffset(indicatorOffset, 0, true).setBadgePadding(3, true);
        }
    }

    public void setActiveName(String name) {
        activeItem.setTabText(name);
    }

    public void setActiveVisible(boolean visible) {
        activeItem.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the count on the history tab's badge; 0 hides it.
     */
    public void setBadgeNumber(int badgeNumber) {
        indicator.setBadgeNumber(badgeNumber);
    }

    public void setListener(TabSelectListener listener) {
        this.listener = listener;
    }

    public interface TabSelectListener {
        void onTabSelected(int position);
    }
}
