package app.util;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import io.ubt.alaeat.customer.platform.vo.PlaceVo;
import io.ubt.alaeat.customer.platform.vo.Store;
import json.JsonUtil;

/**
 * The app's shared in-memory state. The accessors are grouped by the field they reach; a field's
 * comment gives the JSON key the web pages read it under.
 */
public class AppState {

    /**
     * One instance for the process. Its fields are plain, with no locking, and nothing here
     * persists them except the saved places.
     */
    private static final AppState INSTANCE = new AppState();
    /** Places picked from the address search, newest first (key in PrefUtils). */
    private static final String SAVED_PLACES = "SP_SEARCH_PLACES";
    /**
     * The saved list keeps at most 10 places. Adding an 11th drops the oldest.
     */
    private static final int MAX_SAVED_PLACES = 10;

    /** The store the user ordering from ("selectedShop"); its id is the cart's store id. */
    private Store currentStore;
    /** The nearest store to the user ("nearestShop"). */
    private Store nearestStore;
    /** The store chosen in the last session, restored at launch; a change clears the cart. */
    private Store lastStore;
    /** The store (Store or ShopVo) handed to, or shown on, the store detail page. */
    private Object detailStore;
    /** The user kept a store other than the nearest one. */
    private boolean manualSelected;
    /** No store has been chosen on the store list yet in this run. */
    private Boolean firstEntry = Boolean.TRUE;
    /** The address picked on the address search; null for the device location. */
    private PlaceVo place;
    /** The address search has closed and its pick (or null) is to be applied. */
    private boolean placeChanged;
    /** The url of the page last opened by a page ("" after a back). */
    private String currentPage = "";
    /** "1" once the store list was left with its back button ("shopListClosed"). */
    private String shopListClosed;
    /** "1"/"0": a group order is in progress ("hasGotoGroupOrderPage"). */
    private String groupOrderInProgress;
    /** The JS callback that receives the avatar upload result. */
    private String avatarCallback;
    /** 1 after a post was shared, until the page is told ("needReloadPost"). */
    private Integer reloadPost;
    /** The turntable popup is showing. */
    private boolean turntableShown;
    /** Clear the cart when the chosen store differs from the last one. */
    private boolean clearCartOnStoreChange;
    /** Remove the page's stored selectedShop when no store is chosen. */
    private boolean removeStoredShop;
    /** 1 when Google Play services are available ("supportGoogleLogin"). */
    private int googleLoginSupported;
    /** Facebook and Instagram login are offered ("facebookLogin", "instagramLogin"). */
    private final int facebookLoginState = 1;
    /**
     * Final and set to 1, so the getters always report both logins as offered.
     */
    private final int instagramLoginState = 1;
    /** "channelSetting" and "pointsConfig" for the pages; nothing sets them yet. */
    private Object channelSetting;
    private Object pointsConfig;
    /**
     * Starts at 0 until setTabPosition is called.
     */
    private int tabPosition;
    /** The shop list is being loaded. */
    private boolean shopListLoading;
    /**
     * Holds the activity last passed to setLauncher until another one replaces it.
     */
    private Activity launcher;

    public static AppState getInstance() {
        return INSTANCE;
    }

    // currentStore

    public Store getCurrentStore() {
        return currentStore;
    }

    /**
     * A null store is allowed; getCurrentStoreId then gives "".
     */
    public void setCurrentStore(Store store) {
        currentStore = store;
    }

    /** The current store's id, or "" when none is chosen. */
    public String getCurrentStoreId() {
        // Gives "" both when no store is chosen and when the store has a null id.
        return currentStore == null || currentStore.getId() == null ? "" : currentStore.getId();
    }

    // nearestStore

    public Store getNearestStore() {
        return nearestStore;
    }

    public void setNearestStore(Store store) {
        nearestStore = store;
    }

    // lastStore

    public Store getLastStore() {
        return lastStore;
    }

    public void setLastStore(Store store) {
        lastStore = store;
    }

    // detailStore

    public void setDetailStore(Object store) {
        detailStore = store;
    }

    // manualSelected

    public boolean isManualSelected() {
        return manualSelected;
    }

    public void setManualSelected(boolean selected) {
        manualSelected = selected;
    }

    // firstEntry

    public boolean isFirstEntry() {
        // Pass only TRUE or FALSE to setFirstEntry. This getter unboxes, so a null would throw
        // NullPointerException.
        return firstEntry;
    }

    public void setFirstEntry(Boolean first) {
        firstEntry = first;
    }

    // place

    public PlaceVo getPlace() {
        return place;
    }

    public boolean hasPlace() {
        return place != null;
    }

    public void setPlace(PlaceVo place) {
        // Null means the device location, and hasPlace then gives false.
        this.place = place;
    }

    // placeChanged

    public boolean isPlaceChanged() {
        return placeChanged;
    }

    public void setPlaceChanged(boolean changed) {
        placeChanged = changed;
    }

    /** Saves a searched place first in the list, once per id. */
    public void addPlace(Context context, PlaceVo place) {
        // place must be non-null. A place with a null id matches no saved entry, so its duplicates
        // stay in the list.
        List<PlaceVo> places = loadPlaces(context);
        // Walks backwards so each remove(i) shifts only entries already checked.
        for (int i = places.size() - 1; i >= 0; i--) {
            // Stored ids go through String.valueOf before the compare, so they match the id as
            // text.
            if (String.valueOf(places.get(i).getId()).equals(place.getId())) {
                places.remove(i);
            }
        }
        // Newest first.
        places.add(0, place);
        if (places.size() > MAX_SAVED_PLACES) {
            // A view of the first 10 entries, written out straight away. With 11 entries the last
            // one, the oldest, is dropped.
            places = places.subList(0, MAX_SAVED_PLACES);
        }
        PrefUtils.put(context, SAVED_PLACES, JsonUtil.toJson(places));
    }

    public List<PlaceVo> loadPlaces(Context context) {
        // Assumes the value under SAVED_PLACES is a String; nothing saved gives "".
        String saved = (String) PrefUtils.get(context, SAVED_PLACES, "");
        // Copied into an ArrayList so addPlace can insert and remove whatever parseArray returns.
        return saved.isEmpty() ? new ArrayList<>() : new ArrayList<>(JsonUtil.parseArray(saved, PlaceVo.class));
    }

    // currentPage

    public String getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(String url) {
        currentPage = url;
    }

    // shopListClosed

    public String getShopListClosed() {
        return shopListClosed;
    }

    public void setShopListClosed(String value) {
        shopListClosed = value;
    }

    // turntableShown

    public boolean isTurntableShown() {
        return turntableShown;
    }

    /**
     * Writes turntableShown, which isTurntableShown reads.
     */
    public void setTurntableOpened(boolean opened) {
        turntableShown = opened;
    }

    // reloadPost

    public Integer getReloadPost() {
        return reloadPost;
    }

    public void setReloadPost(Integer reload) {
        // Null is allowed and is returned as null.
        reloadPost = reload;
    }

    // the rest

    public String getGroupOrderInProgress() {
        return groupOrderInProgress;
    }

    public void setGroupOrderInProgress(String inProgress) {
        groupOrderInProgress = inProgress;
    }

    public String getAvatarCallback() {
        return avatarCallback;
    }

    public void setAvatarCallback(String callback) {
        avatarCallback = callback;
    }

    public boolean getClearCartOnStoreChange() {
        return clearCartOnStoreChange;
    }

    public void setClearCartOnStoreChange(boolean clear) {
        clearCartOnStoreChange = clear;
    }

    public boolean getRemoveStoredShop() {
        return removeStoredShop;
    }

    public void setRemoveStoredShop(boolean remove) {
        removeStoredShop = remove;
    }

    public int getGoogleLoginSupported() {
        return googleLoginSupported;
    }

    public void setGoogleLoginSupported(int supported) {
        googleLoginSupported = supported;
    }

    /**
     * Always 1, since the field is final.
     */
    public int getFacebookLoginState() {
        return facebookLoginState;
    }

    public int getInstagramLoginState() {
        return instagramLoginState;
    }

    public Object getChannelSetting() {
        return channelSetting;
    }

    public Object getPointsConfig() {
        return pointsConfig;
    }

    public int getTabPosition() {
        return tabPosition;
    }

    public void setTabPosition(int position) {
        tabPosition = position;
    }

    public void setShopListLoading(boolean loading) {
        shopListLoading = loading;
    }

    public void setLauncher(Activity activity) {
        launcher = activity;
    }
}
