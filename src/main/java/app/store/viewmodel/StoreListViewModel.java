/*
 * Holds store-list state in LiveData: the member's stores payload, ID-keyed maps of all, favorite,
 * recent and nearby stores, markers, a string-keyed lookup, the user location and the selected and
 * current store. updateMemberStores turns one MemberStores payload into the all, favorite and
 * recent maps and marks the store matching AppState's current store as selected. Every write uses
 * postValue, so observers, and getValue, see a new value only after the main thread runs.
 */
package app.store.viewmodel;

import android.location.Location;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.android.gms.maps.model.Marker;

import io.ubt.alaeat.customer.platform.vo.MemberStores;
import io.ubt.alaeat.customer.platform.vo.Store;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.util.AppState;
import app.util.LocationUtil;

/** @noinspection unchecked */
public class StoreListViewModel extends ViewModel {
    /**
     * Last payload posted by updateMemberStores, compared with each new one so that repeats are
     * skipped; it is unset at start.
     */
    MutableLiveData<MemberStores> memberStores;
    // 店铺列表 <shopID, shop>
    MutableLiveData<LinkedHashMap<Long, Store>> shopMap;
    // 收藏店铺列表 <shopID, shop>
    MutableLiveData<LinkedHashMap<Long, Store>> favoriteShopMap;
    // 最近到店 <shopID, shop>
    MutableLiveData<LinkedHashMap<Long, Store>> recentShopMap;
    // 附件店铺列表 <shopID, shop>
    MutableLiveData<LinkedHashMap<Long, Store>> nearbyShopMap;
    // 店铺距离集合
    MutableLiveData<Map<Long, Marker>> shopMarkerMap;
    // 店铺map集合
    MutableLiveData<Map<String, Store>> storesByKey;
    // 用户当前定位
    MutableLiveData<Location> userLocation;
    // 当前选中店铺
    MutableLiveData<Store> selectedStore;
    // 当前定位的店铺
    MutableLiveData<Store> currentStore;

    public StoreListViewModel() {
        initLiveData();
    }

    /**
     * Map holders start with empty maps, so observers never get a null map before the first
     * update; single-value holders start unset.
     */
    private void initLiveData() {
        memberStores = new MutableLiveData<>();
        shopMap = new MutableLiveData<>(new LinkedHashMap<>());
        favoriteShopMap = new MutableLiveData<>(new LinkedHashMap<>());
        recentShopMap = new MutableLiveData<>(new LinkedHashMap<>());
        nearbyShopMap = new MutableLiveData<>(new LinkedHashMap<>());
        shopMarkerMap = new MutableLiveData<>(new HashMap<>());
        storesByKey = new MutableLiveData<>(new HashMap<>());
        userLocation = new MutableLiveData<>();
        selectedStore = new MutableLiveData<>();
        currentStore = new MutableLiveData<>();
    }

    /**
     * Orders nearer stores first, and stores without a distance after them. A missing store
     * compares as 0.
     */
    private static int compareDistance(Store o1, Store o2) {
        if (o1 != null && o2 != null) {
            if (o1.getDistance() != null && o2.getDistance() != null) {
                return Double.compare(o1.getDistance(), o2.getDistance());
            }
            // Reached when a distance is null: Boolean.compare(false, true) is -1, so with o1 at
            // 850.0 and o2 null, o1 sorts first; two null distances compare as 0.
            return Boolean.compare(o1.getDistance() == null, o2.getDistance() == null);
        }
        return 0;
    }

    /**
     * Appends a coming-soon placeholder for each of the two labelled IDs missing from the list,
     * Washington first, then Baltimore, after all real stores. It returns the same list it
     * modified, so that list must be modifiable. Null or empty input comes back unchanged.
     */
    public List<Store> addComingSoonStores(List<Store> stores) {
        if (stores == null || stores.size() <= 0) {
            return stores;
        }
        List<Store> comingStores = new ArrayList<>();
        Store comingStore = new Store();
        Boolean missingDC = true, missingBA = true;
        String id = "";
        for (int i = 0; i < stores.size(); i++) {
            id = String.valueOf(stores.get(i).getId());
            if (id.equals("562315909570605056")) {//Baltimore
                missingBA = false;
            } else if (id.equals("562316098075209728")) {//Washington, DC
                missingDC = false;
            }
        }
        if (missingDC) {
            comingStore.setId("562316098075209728");
            comingStore.setName("Washington, DC");
            comingStore.setAddressDescription("100 Example St, Washington, DC");
            comingStore.setIsCommingSoon(true);
            comingStores.add(comingStore);
            // A new Store is needed because the first placeholder is already in comingStores;
            // reusing it would overwrite it.
            comingStore = new Store();
        }

        if (missingBA) {
            comingStore.setId("562315909570605056");
            comingStore.setName("Baltimore, MD");
            comingStore.setAddressDescription("200 Example St, Baltimore, MD");
            comingStore.setIsCommingSoon(true);
            comingStores.add(comingStore);
        }

        stores.addAll(comingStores);
        return stores;
    }

    /**
     * Returns null when the string-keyed map is unset or has no entry for the ID.
     */
    public Store getStoreById(String id) {
        Map<String, Store> value = getStoresByKey().getValue();
        if (value != null) {
            return value.get(id);
        }
        return null;
    }

    public MutableLiveData<Map<String, Store>> getStoresByKey() {
        return storesByKey;
    }

    public MutableLiveData<MemberStores> getMemberStores() {
        return memberStores;
    }

    public MutableLiveData<LinkedHashMap<Long, Store>> getShopMap() {
        return shopMap;
    }

    public MutableLiveData<Location> getLocation() {
        return userLocation;
    }

    public MutableLiveData<Store> getCurrentStore() {
        return currentStore;
    }

    public MutableLiveData<Store> getSelectedStore() {
        return selectedStore;
    }

    public MutableLiveData<LinkedHashMap<Long, Store>> getNearbyShops() {
        return nearbyShopMap;
    }

    public MutableLiveData<LinkedHashMap<Long, Store>> getFavoriteShops() {
        return favoriteShopMap;
    }

    public MutableLiveData<Map<Long, Marker>> getMarkerMap() {
        return shopMarkerMap;
    }

    public MutableLiveData<LinkedHashMap<Long, Store>> getRecentShops() {
        return recentShopMap;
    }

    /**
     * After this every getter returns null, which is why the update and setter methods check the
     * getters before posting.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        memberStores = null;
        shopMap = null;
        favoriteShopMap = null;
        recentShopMap = null;
        nearbyShopMap = null;
        shopMarkerMap = null;
        storesByKey = null;
        userLocation = null;
        selectedStore = null;
        currentStore = null;
    }

    /**
     * A payload equal to the last one by MemberStores.equals is ignored, as is null. Favorites and
     * recents are resolved by ID against the all-stores map, keep the order of their ID lists and
     * drop unknown IDs: with shops 5 and 7 and favorite IDs [7, 9], the favorites map holds only
     * 7.
     */
    public void updateMemberStores(MemberStores stores) {
        if (getMemberStores() != null) {
            MemberStores oldStores = this.getMemberStores().getValue();
            if (oldStores != null && oldStores.equals(stores)) {
                // 如果数据没有改变，则不更新
                return;
            }
        }
        Store curStore = AppState.getInstance().getCurrentStore();
        if (stores == null) {
            return;
        }
        if (getMemberStores() != null) {
            getMemberStores().postValue(stores);
        }
        LinkedHashMap<Long, Store> allStores = new LinkedHashMap<>();
        for (Store store : stores.getShopList()) {
            // IDs must be numeric strings or Long.parseLong throws NumberFormatException; a
            // repeated ID replaces the earlier store but keeps its first position.
            allStores.put(Long.parseLong(store.getId()), store);
            // IDs are compared as strings; the match goes through setSelectedStore, which also
            // deselects the previous pick, and every other store has its flag cleared.
            if (curStore != null && curStore.getId().equals(store.getId())) {
                this.setSelectedStore(store);
            } else {
                store.setSelected(false);
            }
        }

        LinkedHashMap<Long, Store> favoriteStores = new LinkedHashMap<>();
        for (Long sId : stores.getFavoriteShopIds()) {
            Store store = allStores.get(sId);
            if (store != null) {
                favoriteStores.put(sId, store);
            }
        }

        LinkedHashMap<Long, Store> recentStores = new LinkedHashMap<>();
        for (Long sId : stores.getRecentShopIds()) {
            Store store = allStores.get(sId);
            if (store != null) {
                recentStores.put(sId, store);
            }
        }

        if (getFavoriteShops() != null) {
            getFavoriteShops().postValue(favoriteStores);
        }
        if (getRecentShops() != null) {
            getRecentShops().postValue(recentStores);
        }
        if (getShopMap() != null) {
            getShopMap().postValue(allStores);
        }
    }

    /**
     * Reposts the current value so observers rerun after in-place changes, such as selected flags,
     * that LiveData cannot notice; an unset holder reposts null.
     */
    public void refresh(MutableLiveData liveData) {
        if (liveData != null) {
            liveData.postValue(liveData.getValue());
        }
    }

    /**
     * The previous current store is deselected first, so a null argument still clears its flag
     * while the holder keeps that store as its value.
     */
    public void setCurrentStore(Store store) {
        Store cStore = getCurrentStore() != null ? getCurrentStore().getValue() : null;
        if (cStore != null) {
            cStore.setSelected(false);
        }
        if (store == null || getCurrentStore() == null) {
            return;
        }
        store.setSelected(true);
        getCurrentStore().postValue(store);
    }

    /**
     * Same steps on the selected-store holder; both setters write the same selected flag, so a
     * store held by both is changed by either one.
     */
    public void setSelectedStore(Store store) {
        Store sStore = getSelectedStore() != null ? getSelectedStore().getValue() : null;
        if (sStore != null) {
            sStore.setSelected(false);
        }
        if (store == null || getSelectedStore() == null) {
            return;
        }
        store.setSelected(true);
        getSelectedStore().postValue(store);
    }

    /**
     * Returns a new list, leaving the input's order alone but writing distances onto the shared
     * Store objects; stores with both coordinates null keep any earlier distance. A null location
     * or no stores gives the copy in input order. The sort is stable: distances 300, null, 120
     * come out as 120, 300, null.
     */
    public List<Store> sortByDistance(Collection<Store> sList, Location location) {
        List<Store> stores = new ArrayList<>(sList);
        if (location != null && stores.size() > 0) {
            for (Store store : stores) {
                if (store.getLatitude() == null && store.getLongitude() == null) {
                    continue;
                }
                store.setDistance(LocationUtil.distanceMeters(store.getLatitude(), store.getLongitude(),
                        location.getLatitude(), location.getLongitude()));
            }
            Collections.sort(stores, StoreListViewModel::compareDistance);
        }
        return stores;
    }

    /**
     * Unlike updateMemberStores, this posts every non-null payload, even an unchanged one, and
     * clears the selected flag on each store in the list.
     */
    public void updateNearbyShops(MemberStores memberStores) {
        if (memberStores == null) {
            return;
        }
        LinkedHashMap<Long, Store> nearbyStores = new LinkedHashMap<>();
        for (Store store : memberStores.getShopList()) {
            Log.e("【外卖日志】", "店铺列表数据888   id=" + store.getName() + "----" + store.getMiles());
            nearbyStores.put(Long.parseLong(store.getId()), store);
            store.setSelected(false);
        }
        if (getNearbyShops() != null) {
            Log.e("【外卖日志】", "店铺列表数据888   size=" + nearbyStores.size());
            getNearbyShops().postValue(nearbyStores);
        }
    }
}
