/*
 * Shows a list of shops both on a Google map and in a collapsible list, lets the user pick one,
 * and hands the choice back to the top MainActivity. onCreate wires the title bar, search label,
 * start button and ShopListView, requests the shop list, and starts location updates. The shop
 * list arrives through the Handler; onMapReady stores the map and replays any list that was
 * already loaded. Each load, selection or resume runs a refresh: recompute distances, sort with
 * the selected shop first and then by distance, fill the list, fit the camera around the first
 * shop, and recolor the markers. The fields shops, selectedShop, selectedShopId and the marker
 * maps are shared state that every one of these steps reads or rewrites.
 */
package io.ubt.alaeat.customer.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.alaeat.customer.android.spotmini.R;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.serializer.ToStringSerializer;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import app.network.CustomerApi;
import app.util.AppState;
import app.util.DimenUtils;
import app.util.LocationHelper;
import app.util.LocationUtil;
import app.util.NavigationStack;
import app.util.PrefsStore;
import util.StatusBarHelper;

import io.ubt.alaeat.customer.component.fragment.ShopListView;
import io.ubt.alaeat.customer.platform.vo.PlaceVo;
import io.ubt.alaeat.customer.platform.vo.ShopVo;
import io.ubt.alaeat.customer.view.TitleBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import listener.TitleBarCallback;
import analytics.AnalyticsHelper;
import toast.ToastHelper;

public class ShopListMapViewActivity extends FragmentActivity implements OnMapReadyCallback, GoogleMap.InfoWindowAdapter, GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener {

    private TitleBar titleBar;
    private TextView searchLabel;
    private Button startButton;

    private View infoWindowView;
    private TextView infoWindowLabel;

    private Context context;

    private SupportMapFragment mapFragment;
    private GoogleMap map;

    /**
     * String form of the chosen shop's id. It starts from the "shopId" intent extra and is reset
     * to the first shop's id after every sort; addShopMarker compares it with
     * shop.getId().toString().
     */
    private String selectedShopId;

    private float zoomLevel = 19;

    /**
     * Changed only by ShopListView's onExpanded and onCollapsed callbacks; toggleListMode reads it
     * to decide which way to switch.
     */
    private int viewMode = 1;	// 1 : MapView, 2: ListView
    private ShopListView shopListView;

    /**
     * True until the first camera fit. That first fit jumps with moveCamera and later fits
     * animate.
     */
    private boolean cameraNeedsFit = true;

    /**
     * Created lazily in fitMapBounds the first time a chosen place exists. When the device
     * location is used instead, it is hidden but not removed.
     */
    private Marker locationMarker;
    /**
     * Two-way lookup between markers and shops, filled together in addShopMarker. ShopVo instances
     * are used as hash keys.
     */
    private Map<Marker, ShopVo> markerShopMap;
    private Map<ShopVo, Marker> shopMarkerMap;
    /**
     * Markers in the order they were added. Only shops with both coordinates get one.
     */
    private List<Marker> markers;
    private Marker selectedMarker;
    private ShopVo selectedShop;
    private List<ShopVo> shops;

    /**
     * Picks one of four icons from the selected and closed flags, then adds a marker whose top
     * centre (anchor 0.5, 0.0) sits on the shop position. A selected shop also opens its info
     * window and becomes selectedMarker/selectedShop.
     */
    private void addShopMarker(ShopVo shop)
    {
        boolean selected = selectedShopId != null && selectedShopId.length() > 0 && shop.getId() != null && selectedShopId.equals(shop.getId().toString());
        boolean closed = shop.getClosed();
        int markerImgId;
        BitmapDescriptor markerIcon;

        if (selected) {
            markerImgId = closed ? R.mipmap.ic_map_selected_close : R.mipmap.ic_map_selected_open;
        } else {
            markerImgId = closed ? R.mipmap.ic_map_shop_close : R.mipmap.ic_map_shop_open;
        }
        markerIcon = BitmapDescriptorFactory.fromResource(markerImgId);

        // Shops missing a coordinate return here, so they get no marker and no map entry, and
        // updateMarkerIcons never visits them.
        if (shop.getLatitude() == null || shop.getLongitude() == null ) {
            return;
        }

        LatLng shopLatLng = new LatLng(shop.getLatitude(), shop.getLongitude());
        Marker marker = map.addMarker(new MarkerOptions()
                .icon(markerIcon)
                .anchor(0.5f, 0.0f)
                .position(shopLatLng).title(shop.getName()));
        markers.add(marker);

        if (selected) {
            marker.showInfoWindow();
            selectedMarker = marker;
            selectedShop = shop;
        }

        shopMarkerMap.put(shop, marker);
        markerShopMap.put(marker, shop);
    }

    /**
     * Writes the chosen place's name into the search label in black. A null place leaves the label
     * as it was.
     */
    private void showPlaceName(PlaceVo place)
    {
        if (place == null) return;
        TextView nameLabel = (TextView) findViewById(R.id.search_label);
        nameLabel.setTextColor(this.getResources().getColor(R.color.black));
        nameLabel.setText(place.getName());
    }

    /**
     * Looks up the marker of selectedShop again, which is null when that shop has no coordinates.
     * Each marker then gets the selected or plain icon for its closed flag, and only the selected
     * one opens its info window. It relies on onShopsLoaded having built the collections.
     */
    private void updateMarkerIcons() {
        // Update markers
        selectedMarker = shopMarkerMap.get(selectedShop);
        for (Marker marker : markers) {
            int markerImgId = marker == selectedMarker ?
                    (markerShopMap.get(marker).getClosed() ? R.mipmap.ic_map_selected_close : R.mipmap.ic_map_selected_open)
                    :
                    (markerShopMap.get(marker).getClosed() ? R.mipmap.ic_map_shop_close : R.mipmap.ic_map_shop_open);
            BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(markerImgId);
            if (marker == selectedMarker) {
                selectedMarker.setIcon(markerIcon);
                marker.showInfoWindow();
            } else {
                marker.setIcon(markerIcon);
            }
        }
    }

    /**
     * Does nothing before the first load. Distances are recomputed before updateViews because
     * sortShops orders shops by them.
     */
    private void refreshShops() {
        if (this.shops == null) {
            return;
        }

        updateDistances();

        updateViews();
    }

    /**
     * The bounds cover the current location (the chosen place, else the last device location, else
     * nothing) plus every shop with coordinates. shops.get(0) is the selected shop because
     * sortShops has just put it first.
     */
    private void fitMapBounds() {
        if(map == null)
            return;

        ShopVo selectedShop = shops.get(0);
        if (selectedShop.getLatitude() == null || selectedShop.getLongitude() == null) {
            return;
        }
        LatLng shopLatLng = new LatLng(selectedShop.getLatitude(), selectedShop.getLongitude());

        LatLng currentLocation = null;

        if(AppState.getInstance().hasPlace()) {
            PlaceVo place = AppState.getInstance().getPlace();
            currentLocation = new LatLng(place.getLatitude(), place.getLongitude());
            if (locationMarker == null) {
                BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.mipmap.ic_map_location);
                locationMarker = map.addMarker(new MarkerOptions().position(currentLocation).icon(markerIcon));
            }
            locationMarker.setPosition(currentLocation);
            locationMarker.setVisible(true);
        } else {
            Location deviceLocation = LocationHelper.getInstance(context).getLastLocation();
            if(deviceLocation != null) {
                currentLocation = new LatLng(deviceLocation.getLatitude(), deviceLocation.getLongitude());
            }
            if(locationMarker != null) {
                locationMarker.setVisible(false);
            }
        }


        LatLngBounds.Builder builder = LatLngBounds.builder();
        if(currentLocation != null)
            builder.include(currentLocation);
        for (ShopVo venue : shops) {
            if (venue.getLongitude() != null && venue.getLatitude() != null) {
                builder.include(new LatLng(venue.getLatitude(), venue.getLongitude()));
            }
        }

        // Example: shop latitudes span 8 to 12, so the centre is 10. If the first shop is at 12,
        // the target is 12 + 12 − 10 = 14. The bounds grow to 8..14 and the centre moves from 10
        // to 11, toward that shop.
        LatLng center = builder.build().getCenter();

        // Mirror the current center around the first shop so that shop ends up centered
        LatLng target = new LatLng((shopLatLng.latitude + shopLatLng.latitude - center.latitude),
                (shopLatLng.longitude + shopLatLng.longitude - center.longitude));
        builder.include(target);

        // Padding in pixels kept between the bounds and the map edges.
        int padding = 40;
        if (cameraNeedsFit) {
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), padding));
        } else {
            map.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), padding));
        }
        cameraNeedsFit = false;


        // The my-location layer is turned on only when fine or coarse location permission is
        // granted; otherwise the method ends after moving the camera.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        map.setMyLocationEnabled(true);
        map.getUiSettings().setMyLocationButtonEnabled(true);
    }



    /**
     * The result comes back asynchronously as message 7 (list) or 8 (failure) on handler.
     */
    private void subscribeShopData() {
        CustomerApi.getInstance().getShopList(this, handler);
    }

    /**
     * A null or empty list is ignored, keeping any previous shops. onMapReady calls this again
     * with the stored list so markers get drawn once the map exists.
     */
    private void onShopsLoaded(List<ShopVo> shops) {
        if(shops == null || shops.size() == 0) {
            return;
        }

        this.shops = shops;
        markers = new ArrayList<Marker>(shops.size());
        markerShopMap = new HashMap<Marker, ShopVo>(shops.size());
        shopMarkerMap = new HashMap<ShopVo, Marker>(shops.size());
        // Existing markers are cleared before the fresh set is added, and the collections are
        // rebuilt for the new list. Without a ready map the markers wait for onMapReady.
        if (map != null) {
            map.clear();

            for(ShopVo shop : shops) {
                addShopMarker(shop);
            }
        }

        refreshShops();
    }


    /**
     * The selected shop is put first unless the place has just changed. The rest are ordered by
     * ascending distance, with null distances first; for example, distances null, 300 and 120 sort
     * as null, 120, 300. The first shop then becomes the selection, so after a place change the
     * nearest shop is selected.
     */
    private void sortShops() {
        Collections.sort(shops, new Comparator<ShopVo>() {
            @Override
            public int compare(ShopVo v1, ShopVo v2) {
                if (selectedShop != null && !AppState.getInstance().isPlaceChanged()) {
                    if (v1.getId().equals(selectedShop.getId())) {
                        return -1;
                    } else if (v2.getId().equals(selectedShop.getId())) {
                        return 1;
                    }
                }
                Double distance1 = v1.getDistance();
                Double distance2 = v2.getDistance();
                if (distance1 == null && distance2 == null) return 0;
                if (distance1 == null) return -1;
                if (distance2 == null) return 1;
                return Double.compare(distance1, distance2);
            }
        });

        if (shops.size() == 0) {
            return;
        }

        selectedShop = shops.get(0);
        selectedShopId = selectedShop.getId().toString();
    }

    /**
     * The order matters here. sortShops sets selectedShop before the list is shown, fitMapBounds
     * centres on shops.get(0), and updateMarkerIcons highlights selectedShop.
     */
    private void updateViews() {
        if (this.shops == null) {
            return;
        }

        sortShops();

        shopListView.showItems(shops);

        fitMapBounds();

        updateMarkerIcons();
    }

    /**
     * The chosen place takes priority over the device's last location as the reference point. When
     * neither is known, no distance changes. Shops without coordinates keep whatever distance they
     * had, possibly null.
     */
    private void updateDistances() {
        Location currentLocation = LocationHelper.getInstance(context).getLastLocation();
        PlaceVo selectedPlace = AppState.getInstance().getPlace();

        if ((selectedPlace != null || currentLocation != null) && shops != null) {

            double latitude;
            double longitude;

            if (selectedPlace != null) {
                latitude = selectedPlace.getLatitude();
                longitude = selectedPlace.getLongitude();
            } else {
                latitude = currentLocation.getLatitude();
                longitude = currentLocation.getLongitude();
            }
            for (ShopVo venue : shops) {
                Double venueLat = venue.getLatitude();
                Double venueLng = venue.getLongitude();
                if (venueLat == null || venueLng == null) {
                    continue;
                }

                // Stored on the shop; sortShops compares these values.
                double metersFromCenter = LocationUtil.distanceMeters(latitude, longitude, venueLat, venueLng);
                venue.setDistance(metersFromCenter);
            }
        }
    }

    /**
     * Sets both the id and the object, then redraws. sortShops puts this shop first as long as the
     * place has not just changed.
     */
    private void selectShop(ShopVo shop) {
        if (shop == null) {
            return;
        }

        selectedShopId = shop.getId().toString();
        selectedShop = shop;
        updateViews();
    }

    /**
     * Built while the activity is constructed, so its callbacks run on that thread's looper.
     */
    private Handler handler = new Handler(new ShopListMapViewActivity.HandleCallback());

    private class HandleCallback implements Handler.Callback {

        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Message 7 carries the shop list posted by getShopList; 8 is its failure. All
                // other messages are ignored, and false is always returned.
                case 7:	// shop list response
                    List<ShopVo> shops = (List<ShopVo>)msg.obj;
                    onShopsLoaded(shops);
                    break;
                case 8:	// shop list failed
                    ToastHelper.show(context, getResources().getString(R.string.msg_network_fail));
                    break;
                default:
                    break;
            }
            return false;
        }
    }

    private void notifyStoreChanged()
    {
        AnalyticsHelper.getInstance().logEvent("change_store", null);
    }

    /**
     * Triggered by the title bar's right button. It only asks ShopListView to expand or collapse;
     * viewMode and the button icon change later in the listener callbacks.
     */
    private void toggleListMode()
    {
        if (2 == viewMode) {
            shopListView.collapse();
        }
        else if (1 == viewMode) {
            shopListView.expand();
        }
    }

    /**
     * Returning false keeps the map's default click handling (camera move and info window).
     * Clicking the marker that is already selected skips reselection.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (selectedMarker == marker) {
            return false;
        }
        selectShop(markerShopMap.get(marker));
        return false;
    }

    /**
     * A style that fails to parse or load is only logged. The info-window view is inflated once
     * here and reused for every marker.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        this.map = map;

        try {
            boolean success = map.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.style_json));

            if (!success) {
                Log.e("ShopListMapViewActivity", "Style parsing failed.");
            }
        } catch (Resources.NotFoundException e) {
            Log.e("ShopListMapViewActivity", "Can't find style. Error: ", e);
        }


        infoWindowView = getLayoutInflater().inflate(R.layout.marker_shop_infowindow, null);
        infoWindowLabel = (TextView) infoWindowView.findViewById(R.id.contentLabel);


        map.setInfoWindowAdapter(this);
        map.setOnMarkerClickListener(this);
        map.setOnInfoWindowClickListener(this);
        if (shops != null) onShopsLoaded(shops);
    }

    /**
     * Whenever the font scale is not 1.0, the resources' configuration is reset to defaults. Text
     * is then sized at scale 1 whatever the system font size is; onConfigurationChanged calls this
     * to reapply the reset.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        float fontScale = res.getConfiguration().fontScale;

        if(fontScale != 1.0){
            Configuration configuration = new Configuration();
            configuration.setToDefaults();
            res.updateConfiguration(configuration, res.getDisplayMetrics());
        }

        return res;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        float fontScale = newConfig.fontScale;

        if(fontScale != 1)
            getResources();
    }

    @Override
    public void onInfoWindowClick(Marker mapMarker) {
    }

    /**
     * Returning null keeps the map's default window frame and asks getInfoContents for the inner
     * view.
     */
    @Override
    public View getInfoWindow(Marker mapMarker) {
        return null;
    }

    /**
     * Returns the single shared view with its label set to the marker title, which is the shop
     * name.
     */
    @Override
    public View getInfoContents(Marker mapMarker) {
        infoWindowLabel.setText(mapMarker.getTitle());
        return infoWindowView;
    }


    /**
     * The "shopId" extra gives the initial selection. getMapAsync calls onMapReady later, possibly
     * after the shop list has arrived.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;

        setContentView(R.layout.activity_shop_list);

        Intent thisIntent = getIntent();
        this.selectedShopId = thisIntent.getStringExtra("shopId");

        this.mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        StatusBarHelper statusBarHelper = new StatusBarHelper(this);
        statusBarHelper.apply();

        titleBar = (TitleBar)findViewById(R.id.commonTitleBar);
        titleBar.showTitle("Choose Store", false);
        titleBar.setLeftBtn(R.mipmap.title_back_black);
        titleBar.setTitleBarListener(new TitleBarCallback() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }

            @Override
            public void onRightClick() {
                Log.d("ShopListMapViewActivity", "onRightBtnClick");
                toggleListMode();
            }
        });
        titleBar.setRightBtn(R.mipmap.ic_list);

        searchLabel = (TextView) findViewById(R.id.search_label);
        searchLabel.setClickable(true);
        searchLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = ShopListMapViewActivity.this.context;
                Intent searchIntent = new Intent(context, SearchAddressViewActivity.class);
                context.startActivity(searchIntent);
            }
        });

        startButton = (Button) findViewById(R.id.startBtn);
        startButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectedShop != null) {
                            Intent i = getIntent();
                            String oldShopId = i.getStringExtra("shopId");
                            // The change_store event is logged when the screen was opened without
                            // a shopId or when the chosen shop id differs from the one it was
                            // opened with.
                            if (oldShopId == null || !oldShopId.equals(selectedShopId)) {
                                notifyStoreChanged();
                            }
                            // Long values are written as JSON strings in the stored shop and in
                            // the script below.
                            SerializeConfig mapper = new SerializeConfig();
                            mapper.put(Long.class, ToStringSerializer.instance);
                            String shopStr = JSON.toJSONString(selectedShop, mapper);
                            PrefsStore.getInstance().putString(context, "selectedShop", shopStr);

                            // The shop JSON is placed directly into the script as the argument of
                            // Global.setLocalShopData in the top MainActivity's web view, run on
                            // that activity's UI thread.
                            MainActivity activity = NavigationStack.getInstance().getTopActivity();
                            if(activity != null) {
                                activity.runOnUiThread(() -> evaluateLocalShopData(activity, shopStr));
                            }
                        }

                        // Reached whether or not a shop was selected, so the screen always closes.
                        onBackPressed();
                    }

                    private void onJsResult(String result) {
                    }

                    private void evaluateLocalShopData(MainActivity activity, String shopStr) {
                        String js = "javascript:Global.setLocalShopData(" + shopStr + ");";

                        activity.webView.evaluateJavascript(js, result -> onJsResult(result));
                    }
                }
        );

        // List geometry: it starts 44dp plus the status bar height from the top, is the screen
        // height minus 70dp tall, and shows 113dp when collapsed.
        int screenHeight = this.getResources().getDisplayMetrics().heightPixels;
        int screenWidth = this.getResources().getDisplayMetrics().widthPixels;

        int offsetY = DimenUtils.dpToPx(this, 44) + StatusBarHelper.getStatusBarHeight(this);
        int bottomMargin = DimenUtils.dpToPx(this, 70);
        int listItemViewHeight = screenHeight - bottomMargin;
        int peakHeight = DimenUtils.dpToPx(this, 113);

        shopListView = (ShopListView)findViewById(R.id.shopListView);
        shopListView.show(0, offsetY, screenWidth, listItemViewHeight, peakHeight);
        shopListView.setListener(new ShopListView.ShopListListener() {
            @Override
            public void onExpanded() {
                viewMode = 2;
                titleBar.setRightBtn(R.mipmap.ic_map);
            }

            @Override
            public void onShopSelected(ShopVo shop) {
                Log.d("ShopListMapViewActivity", "onSelectShop:" + shop.getName());
                selectShop(shop);
            }

            @Override
            public void onCollapsed() {
                viewMode = 1;
                titleBar.setRightBtn(R.mipmap.ic_list);
            }

            @Override
            public void onItemDetailClick(ShopVo shop) {
                Log.d("ShopListMapViewActivity", "onShopDetailClick:" + shop.getName());

                AppState.getInstance().setDetailStore(shop);

                Context context = ShopListMapViewActivity.this.context;
                Intent intent = new Intent(context, ShopDetailViewActivity.class);
                // Sent as a long extra; the cast unboxes the id, so the id must be non-null here.
                intent.putExtra("shopId", (long) shop.getId());
                context.startActivity(intent);
            }
        });

        subscribeShopData();

        LocationHelper.getInstance(this.context).start();
    }

    /**
     * Pending messages are dropped so a late shop list or failure is not handled after
     * destruction.
     */
    @Override
    protected void onDestroy() {
        if(handler != null)
            handler.removeCallbacksAndMessages(null);
        if(mapFragment != null)
            mapFragment.onDestroy();
        super.onDestroy();
    }

    /**
     * Runs again on return from the address search. refreshShops runs while placeChanged may still
     * be true, so a new place lets the nearest shop become selected; the flag is cleared
     * afterwards so later selections keep their priority.
     */
    @Override
    protected void onResume() {
        super.onResume();

        AnalyticsHelper.getInstance().logScreen("choose_store");
        refreshShops();

        AppState.getInstance().setPlaceChanged(false);
        showPlaceName(AppState.getInstance().getPlace());
    }
}
