/*
 * Lets the user choose a store for pickup or delivery, showing stores in tabbed lists (nearby,
 * recent, favorite), in a separate delivery list, and as markers on a Google map. loadStores and
 * loadNearbyStores fetch stores through CustomerApi and pass the replies to StoreListViewModel.
 * The LiveData observers registered in onCreate then draw the lists, pick the first tab and
 * selection, and update the markers. The device location comes from the fused location client into
 * currentLocation and is also saved in preferences; a searched place from AppState replaces it in
 * getCurrentLocation. Pickup or delivery mode is stored as the isDelivery flag inside the saved
 * default-address JSON and restored in onResume. Choosing a store writes the current and nearest
 * store into the AppState singleton and finishes the activity.
 */
package io.ubt.alaeat.customer.activity;

import app.ui.adapters.StoreListAdapter;

import analytics.AnalyticsHelper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import listener.TitleBarCallback;

import com.blankj.utilcode.util.CollectionUtils;

import com.alaeat.customer.android.spotmini.R;
import com.blankj.utilcode.util.MapUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import dialog.CustomDialog;

import io.ubt.alaeat.customer.Constants;
import io.ubt.alaeat.customer.manager.LoginHelper;
import io.ubt.alaeat.customer.manager.UserInfoManager;
import io.ubt.alaeat.customer.platform.vo.DefaultAddressInfo;
import io.ubt.alaeat.customer.platform.vo.MemberStores;
import io.ubt.alaeat.customer.platform.vo.PlaceVo;
import io.ubt.alaeat.customer.platform.vo.Store;
import io.ubt.alaeat.customer.view.TitleBar;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import json.JsonMap;
import json.JsonUtil;

import dialog.LoadingDialogUtils;

import me.jessyan.autosize.internal.CustomAdapt;

import app.network.CustomerApi;

import app.popup.PopupManager;

import storage.Analytics;

import app.util.AppState;
import app.util.ClickWrapper;
import app.util.DialogUtils;
import app.util.DimenUtils;
import app.util.LocationHelper;
import app.util.LocationPermissionHelper;
import app.util.LocationUtil;
import app.util.PrefUtils;

import app.store.viewmodel.StoreListViewModel;

public class StoreListViewActivity extends FragmentActivity
    implements OnMapReadyCallback, StoreListAdapter.StoreActionListener, CustomAdapt {
  /**
   * Last default delivery address, taken from the API reply, the saved preference, or the
   * preference re-read in onOrder; each of these overwrites it.
   */
  private DefaultAddressInfo defaultAddress = null;
  private TitleBar titleBar;
  private LinearLayout storeListTabLayout;
  private View storeListTabLine;
  private FrameLayout pickUpTab;
  private TextView pickUpTabText;
  private FrameLayout deliveryTab;
  private LinearLayout addressLayout;
  private LinearLayout searchBarLayout;
  private LinearLayout deliveryLayout;
  private TextView deliveryTabText;
  private Context appContext;
  private SupportMapFragment mapFragment;
  /**
   * The what value of the delayed reload message, sent 3000 ms after onCreate and 1500 ms after a
   * list reply with code 21 and an empty message; handleRetryMessage reacts only to this value.
   */
  private int timeoutMessageCode = 301;
  /**
   * Built with a callback method reference; the constructor without a Looper binds it to the
   * constructing thread's looper, which for an activity is the main thread. onDestroy empties its
   * queue.
   */
  private final Handler messageHandler = new Handler(this::handleRetryMessage);
  /**
   * Latest device location, written by the fused last-location callbacks, by periodic updates, by
   * the cached preference fallback in onCreate and after a permission grant; getCurrentLocation
   * uses it only when the view model holds no searched place.
   */
  private Location currentLocation;
  private StoreListViewModel viewModel;
  private GoogleMap googleMap;
  /**
   * Set by refreshStoreLists and read by showNearbyStores and showFavoriteStores to decide whether
   * to scroll to the selected store after a re-render.
   */
  private boolean shouldAutoScroll = true;
  /**
   * Marker for the searched place, not for a store; updateCurrentPlaceMarker removes and replaces
   * it whenever the place changes.
   */
  private Marker selectedMarker;
  private RelativeLayout storeListArea;
  private ListView nearListView;
  private ListView recentListView;
  private ListView favoriteListView;
  private ListView deliveryListView;
  /**
   * Flipped by the title bar's right button and by the switch button, and reset by updateViewMode
   * from whether location is available.
   */
  private boolean isListView = true;
  /**
   * True only after setMapStyle accepted the raw style in onMapReady; fitBounds and the place
   * marker do nothing while it is false.
   */
  boolean isMapStyleLoaded = false;
  private LocationCallback locationCallback;

  private Analytics analytics;
  private FusedLocationProviderClient fusedLocationClient;
  /**
   * Set whenever a tab is shown and cleared by loadStores, so the observers in onCreate pick a
   * default tab only while no tab has been chosen since the last load.
   */
  boolean hasActiveTab = false;
  /**
   * Set when a searched place is applied; the shop-map observer then selects the store nearest
   * that place, shows the nearby tab, zooms to it and clears the flag.
   */
  boolean hasSelectedStore = false;
  private FrameLayout listContainer;
  private RelativeLayout viewModeSwitchButton;
  private ImageView viewModeSwitchImage;
  private View underGoogleMapView;
  private TextView searchLabel;
  private RelativeLayout backButton;
  private LinearLayout editAddressLayout;
  private TextView addressText;
  private Boolean isActive = true;
  private LinearLayout takeOutRootLayout;
  /**
   * Derived in loadStores from the stores' delivery configs and read by updateTitleBarVisibility
   * to choose between the pickup/delivery header and the plain title bar.
   */
  private boolean hasDeliveryEnabled = false;
  /**
   * True between showDeliveryMode and showPickUpMode; moveToCurrentLocation and the delayed pickup
   * switch in onCreate both check it.
   */
  private boolean isDeliveryMode = false;
  /**
   * Set by moveToCurrentLocation and cleared when the camera animation finishes, is cancelled or
   * throws; zoomToStore returns early while it is set so list refreshes do not move the camera
   * during the animation.
   */
  private boolean isCameraBusy = false;
  /**
   * Set on the first list reply carrying code 20; handleRetryMessage skips the reload once it is
   * true.
   */
  private boolean hasLoadedStores = false;
  /**
   * Registered in onCreate and removed in onDestroy; each user-info change reloads the store list.
   */
  UserInfoManager.UserInfoListener userInfoListener =
      new UserInfoManager.UserInfoListener() {
        @Override
        public void onUserInfoChanged(UserInfoManager.UserInfo info) {
          // runOnUiThread makes loadStores, which touches views, run on the main thread whichever
          // thread reports the change.
          runOnUiThread(
              new Runnable() {
                @Override
                public void run() {
                  loadStores();
                }
              });
        }
      };

  private void openDeliveryAddressPage() {
    // The empty JSON object has no presentStyle key, so openWebPage opens this page with its
    // default mode 1.
    openWebPage("/view/shop-delivery-address.html", "{}");
  }

  public StoreListViewActivity() {}

  private void showFavoriteTab() {
    // Each tab method styles all three tabs, so exactly one of the three lists stays visible; the
    // nearby style call also hides the empty-state background, so the favorite state is
    // re-evaluated after it.
    updateNearbyTabStyle(false);
    updateRecentTabStyle(false);
    updateFavoriteTabStyle(true);
    updateFavoriteEmptyState();
    hasActiveTab = true;
  }

  private void moveCameraToCurrent() {
    // Animates to the device location at zoom 15, then drops the searched place so the map and
    // lists go back to the device position. The catch clears the busy flag, for example when
    // googleMap is still null.
    try {
      if (currentLocation != null) {
        googleMap.animateCamera(
            CameraUpdateFactory.newLatLngZoom(
                new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()), 15f),
            new GoogleMap.CancelableCallback() {
              @Override
              public void onFinish() {
                isCameraBusy = false;
              }

              @Override
              public void onCancel() {
                isCameraBusy = false;
              }
            });
      }
    } catch (Exception e) {
      isCameraBusy = false;
    }
    // The place is cleared before the changed flag is raised, so updateCurrentPlaceMarker takes
    // its no-place branch: it clears the view-model location and the place marker, then refreshes
    // the lists and view mode.
    AppState.getInstance().setPlace(null);
    searchLabel.setText("");
    AppState.getInstance().setPlaceChanged(true);
    updateCurrentPlaceMarker();
  }

  private void showMapMode() {
    // Map mode shows the list icon's counterpart, hides the view under the map and updates the
    // missing-location tip.
    viewModeSwitchImage.setImageResource(R.mipmap.ic_map_new_map);
    titleBar.setRightBtn(R.mipmap.ic_map_new_map);
    underGoogleMapView.setVisibility(View.GONE);
    updateLocationTip();
  }

  private void showListMode() {
    // List mode shows the view under the map; when location is unavailable it also asks the user
    // to enable location or grant permission.
    viewModeSwitchImage.setImageResource(R.mipmap.ic_map_new_list);
    titleBar.setRightBtn(R.mipmap.ic_map_new_list);
    underGoogleMapView.setVisibility(View.VISIBLE);
    if (!isLocationEnabled()) {
      showLocationPermissionDialog();
    }
  }

  private void updateCurrentPlaceMarker() {
    // Does nothing unless AppState reports a changed place, so repeated calls from onResume and
    // moveCameraToCurrent act once per change.
    PlaceVo localPlaceVo = AppState.getInstance().getPlace();
    if (AppState.getInstance().isPlaceChanged()) {
      if (AppState.getInstance().hasPlace()) {
        LatLng localLatLng = new LatLng(localPlaceVo.getLatitude(), localPlaceVo.getLongitude());
        // Putting the place into the view model's location makes getCurrentLocation, and every
        // distance sort that uses it, measure from the searched place instead of the device.
        viewModel
            .getLocation()
            .setValue(
                LocationUtil.toLocation(localPlaceVo.getLatitude(), localPlaceVo.getLongitude()));
        // Selection is cleared and hasSelectedStore raised so that the next shop-map emission
        // selects the store nearest the new place.
        viewModel.setSelectedStore(null);
        hasSelectedStore = true;
        if (selectedMarker != null) {
          selectedMarker.remove();
          selectedMarker = null;
        }
        // The place marker is drawn only once the map style has loaded, which also means googleMap
        // has been assigned.
        if (isMapStyleLoaded) {
          MarkerOptions markerOptions =
              new MarkerOptions()
                  .position(localLatLng)
                  .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_map_location));
          selectedMarker = googleMap.addMarker(markerOptions);
          selectedMarker.setPosition(localLatLng);
          selectedMarker.setVisible(true);
        }
      } else {
        viewModel.getLocation().setValue(null);
        if (selectedMarker != null) {
          selectedMarker.remove();
          selectedMarker = null;
        }
      }
      // The flag is cleared before the refresh so that observers triggered by the refresh cannot
      // run this branch a second time.
      AppState.getInstance().setPlaceChanged(false);
      // Refreshes with scrolling on, then recomputes list or map mode from current location
      // availability.
      refreshStoreLists(true);
      updateViewMode();
    }
  }

  private void showNearbyTab() {
    // Shows the nearby list and always hides the empty-state background, as the nearby tab has no
    // empty state of its own.
    updateNearbyTabStyle(true);
    updateRecentTabStyle(false);
    updateFavoriteTabStyle(false);
    setNoStoreBackgroundVisible(false);
    hasActiveTab = true;
  }

  private void updateNoDeliveryState(boolean hasDelivery) {
      // Shares the storeListBG view with the recent and favorite empty states, replacing its image
      // and two texts with the no-delivery variants.
      if (hasDelivery) {
          setNoStoreBackgroundVisible(false);
      } else {
          setNoStoreBackgroundVisible(true);
          ImageView imageView = findViewById(R.id.storeListBGImage);
          imageView.setImageResource(R.mipmap.ic_no_delivery);
          TextView textView1 = findViewById(R.id.storeListBGText1);
          textView1.setText(R.string.store_no_delivery_title);
          TextView textView2 = findViewById(R.id.storeListBGText2);
          textView2.setText(R.string.store_no_delivery_desc);
      }
  }

  private void showRecentTab() {
    updateNearbyTabStyle(false);
    updateRecentTabStyle(true);
    updateFavoriteTabStyle(false);
    updateRecentEmptyState();
    hasActiveTab = true;
  }

  private void updateFavoriteTabStyle(boolean tabSelected) {
    // Selected tabs get the selected color and a visible underline; INVISIBLE rather than GONE
    // keeps the tab layout from shifting.
    TextView textView = findViewById(R.id.tabFavoriteText);
    textView.setTextColor(
        getResources()
            .getColor(tabSelected ? R.color.store_tab_selected : R.color.store_tab_unselected));
    findViewById(R.id.tabFavoriteUnderLine).setVisibility(tabSelected ? View.VISIBLE : View.INVISIBLE);
    favoriteListView.setVisibility(tabSelected ? View.VISIBLE : View.INVISIBLE);
  }

  private void showPlaceName(PlaceVo placeVo) {
    // A null place leaves the label as it is; moveCameraToCurrent is what clears it.
    if (placeVo == null) return;
    searchLabel.setText(placeVo.getName());
  }

  private void updateFavoriteEmptyState() {
    // Shows the no-favorites background when the favorite map is empty; the map value is assumed
    // non-null.
    if (viewModel.getFavoriteShops().getValue().size() > 0) {
      setNoStoreBackgroundVisible(false);
    } else {
      setNoStoreBackgroundVisible(true);
      ((ImageView) findViewById(R.id.storeListBGImage)).setImageResource(R.mipmap.store_no_favorite_bg);
      ((TextView) findViewById(R.id.storeListBGText1)).setText(R.string.store_no_favorite_title);
      ((TextView) findViewById(R.id.storeListBGText2)).setText(R.string.store_no_favorite_desc);
    }
  }

  private void saveDeliveryState(boolean isDelivery) {
    // Rewrites only the isDelivery flag of the saved default-address JSON: it parses the stored
    // text, sets the flag, serializes it again and saves it.
    String storedJson = (String) PrefUtils.get(this, "SP_DELIVERY_DEFAULT_ADDRESS", "");
    Log.e("【外卖地址改变本地状态】", "" + isDelivery + "AAA最终JSON=" + storedJson);
    DefaultAddressInfo defaultAddressInfo = JsonUtil.parseObject(storedJson, DefaultAddressInfo.class);
    if (defaultAddressInfo != null) {
      defaultAddressInfo.setIsDelivery(isDelivery);
    }
    String addressJson = JsonUtil.toJson(defaultAddressInfo);
    Log.e("【外卖地址改变本地状态】", "BBB最终JSON=" + addressJson);
    // When serialization yields empty text nothing is written, so the preference keeps its earlier
    // value.
    if (TextUtils.isEmpty(addressJson)) {
      return;
    }
    // A second pass rewrites the literal isDelivery pair in the text; for example
    // {"isDelivery":false,...} with isDelivery true is saved as {"isDelivery":true,...}.
    if (isDelivery) {
      addressJson = addressJson.replaceAll("\"isDelivery\":false", "\"isDelivery\":true");
    } else {
      addressJson = addressJson.replaceAll("\"isDelivery\":true", "\"isDelivery\":false");
    }
    Log.e("【外卖地址改变本地状态】", isDelivery + "CCC最终JSON=" + addressJson);
    PrefUtils.put(this, "SP_DELIVERY_DEFAULT_ADDRESS", addressJson);
  }

  private void updateNearbyTabStyle(boolean selectedLabelText) {
    // Besides styling the tab, this always hides the empty background, which is why showRecentTab
    // and showFavoriteTab re-evaluate their empty states after calling it.
    TextView labelTextView = findViewById(R.id.tabNearByText);
    labelTextView.setTextColor(
            getResources()
                    .getColor(selectedLabelText ? R.color.store_tab_selected : R.color.store_tab_unselected));
    findViewById(R.id.tabNearByUnderLine).setVisibility(selectedLabelText ? View.VISIBLE : View.INVISIBLE);
    nearListView.setVisibility(selectedLabelText ? View.VISIBLE : View.INVISIBLE);
    setNoStoreBackgroundVisible(false);
  }

  private void updateViewMode() {
    // With location on and permitted the screen opens in list mode; otherwise it opens in map
    // mode, where the missing-location tip is shown.
    if (isLocationEnabled()) {
      isListView = true;
      showListMode();
    } else {
      isListView = false;
      showMapMode();
    }
  }

  private void updateLocationTip() {
    // The tip is visible exactly when isLocationEnabled is false.
    findViewById(R.id.locationMissTip).setVisibility(isLocationEnabled() ? View.GONE : View.VISIBLE);
  }

  private void selectStore(final Store store) {
    // Picks a pickup store and finishes the activity, possibly after a confirmation dialog.
    // Delivery is marked off first, so the saved address no longer restores delivery mode. Every
    // path that reaches finish also clears first entry, stores the current and nearest store and
    // logs change_store.
    saveDeliveryState(false);
    // An empty current store id means no store has been chosen yet; without a manual choice, the
    // user is warned before picking something other than the nearest store.
    if (!AppState.getInstance().isManualSelected() && AppState.getInstance().getCurrentStoreId().equals("")) {
      if (currentLocation != null) {
        // The nearest store is sorted against getCurrentLocation, which is the searched place when
        // one is set, even though the guard above only checks the device location.
        final Store nearestStore =
                viewModel
                    .sortByDistance(
                        viewModel.getShopMap().getValue().values(),
                        getCurrentLocation())
                    .get(0);
        // The distance dialog appears only for a non-favorite store that is not the nearest one;
        // favorites and the nearest store fall through to the direct selection below.
        if (!store.isFavorite() && !nearestStore.getId().equals(store.getId())) {
          // Null distances are replaced with 0 so the formatting below can unbox them.
          if (store.getDistance() == null) {
            store.setDistance(0.0);
          }
          if (nearestStore.getDistance() == null) {
            nearestStore.setDistance(0.0);
          }
          // Treats the distance as meters and converts it to miles, the unit the dialog text
          // names; for example 3218.688 / 1609.344 = 2.0, formatted as "2.00", and "%,.2f" groups
          // thousands, so 1609344 becomes "1,000.00".
          float fl = (float) (store.getDistance().floatValue() / 1609.344);
          String selectedDistance = new Formatter().format("%,.2f", fl).toString();
          fl = (float) (nearestStore.getDistance().floatValue() / 1609.344);
          String closestDistance = new Formatter().format("%,.2f", fl).toString();
          final CustomDialog dialog = new CustomDialog(appContext);
          dialog.setTitle(getResources().getString(R.string.shop_detail_dialog_title));
          dialog.create();
          dialog.show();
          dialog.setTopMessage(
              Html.fromHtml(
                  "The Store that you have selected is <b><tt>"
                      + selectedDistance
                      + "</tt></b> mi from you."));
          dialog.setBottomMessage(
              Html.fromHtml(
                  "The closest store to you is just <b><tt>"
                      + closestDistance
                      + "</tt></b> mi from you "
                      + "<b><tt>"
                      + nearestStore.getName()
                      + "</tt></b>"));
          // The left button keeps the nearest store and leaves manual selection off.
          dialog.setNegativeButton(
              getResources().getString(R.string.shop_detail_dialog_left_btn),
              new View.OnClickListener() {
                @Override
                public void onClick(View paramView) {
                  AppState.getInstance().setFirstEntry(false);
                  AppState.getInstance().setCurrentStore(nearestStore);
                  AppState.getInstance().setNearestStore(nearestStore);
                  AnalyticsHelper.getInstance().logEvent("change_store", null);
                  dialog.dismiss();
                  StoreListViewActivity.this.finish();
                }
              });
          dialog.setPositiveButton(
              getResources().getString(R.string.shop_detail_dialog_right_btn),
              new View.OnClickListener() {
                @Override
                public void onClick(View paramView) {
                  // The right button keeps the chosen store and sets manual selection, so later
                  // choices skip this distance check.
                  AppState.getInstance().setFirstEntry(false);
                  AppState.getInstance().setManualSelected(true);
                  AppState.getInstance().setCurrentStore(store);
                  AppState.getInstance()
                      .setNearestStore(
                              viewModel
                                  .sortByDistance(
                                              viewModel.getShopMap().getValue()
                                          .values(),
                                      getCurrentLocation())
                                  .get(0));
                  AnalyticsHelper.getInstance().logEvent("change_store", null);
                  dialog.dismiss();
                  finish();
                }
              });
          // Returning here keeps the activity open until one of the dialog buttons is pressed.
          return;
        }
      }
    } else if (!AppState.getInstance().getCurrentStoreId().equals("")
        && !AppState.getInstance().getCurrentStoreId().equals(store.getId())) {
      // Switching away from an existing current store warns about the cart; cancel only closes the
      // dialog.
      final CustomDialog dialog = new CustomDialog(appContext);
      dialog.setTitle(getResources().getString(R.string.shop_cart_dialog_title));
      dialog.create();
      dialog.show();
      dialog.setMessage(getResources().getString(R.string.shop_cart_dialog_msg));
      dialog.setNegativeButton(
              getResources().getString(R.string.btn_cancel),
              new View.OnClickListener() {
                @Override
                public void onClick(View paramView) {
                  dialog.dismiss();
                }
              });
      dialog.setPositiveButton(
              getResources().getString(R.string.btn_okay),
              new View.OnClickListener() {
                @Override
                public void onClick(View paramView) {
                  // Stores a clear-cart preference flag that this class never reads itself, then
                  // switches the store.
                  PrefUtils.put(StoreListViewActivity.this, "SP_CLEAR_GOODS_CART", true);
                  AppState.getInstance().setFirstEntry(false);
                  AppState.getInstance().setCurrentStore(store);
                  AppState.getInstance()
                          .setNearestStore(
                                  viewModel
                                          .sortByDistance(
                                                          viewModel.getShopMap().getValue()
                                                          .values(),
                                                  getCurrentLocation())
                                          .get(0));
                  AnalyticsHelper.getInstance().logEvent("change_store", null);
                  dialog.dismiss();
                  finish();
                }
              });
      return;
    }

    // Direct path: no dialog applies, so the store is chosen immediately;
    // sortByDistance(...).get(0) assumes the shop map holds at least one store.
    AppState.getInstance().setFirstEntry(false);
    AppState.getInstance().setCurrentStore(store);
    AppState.getInstance()
        .setNearestStore(
                viewModel.sortByDistance(
                        viewModel.getShopMap().getValue().values(), getCurrentLocation())
                    .get(0));
    AnalyticsHelper.getInstance().logEvent("change_store", null);
    finish();
  }

  private void updateRecentTabStyle(boolean tabSelected) {
    // Recent-tab counterpart of updateFavoriteTabStyle: color, underline and list visibility
    // follow the selection.
    TextView recentTabLabel = findViewById(R.id.tabRecentText);
    recentTabLabel.setTextColor(
        getResources()
            .getColor(
                tabSelected ? R.color.store_tab_selected : R.color.store_tab_unselected));
    findViewById(R.id.tabRecentUnderLine).setVisibility(tabSelected ? View.VISIBLE : View.INVISIBLE);
    recentListView.setVisibility(tabSelected ? View.VISIBLE : View.INVISIBLE);
  }

  private void updateRecentEmptyState() {
    // Shows the no-recent background when the recent map is empty, otherwise hides it.
    if (viewModel.getRecentShops().getValue().size() > 0) setNoStoreBackgroundVisible(false);
    else {
      setNoStoreBackgroundVisible(true);
      ((ImageView) this.findViewById(R.id.storeListBGImage))
          .setImageResource(R.mipmap.store_no_recent_bg);
      ((TextView) this.findViewById(R.id.storeListBGText1)).setText(R.string.store_no_recent_title);
      ((TextView) this.findViewById(R.id.storeListBGText2)).setText(R.string.store_no_recent_desc);
    }
  }

  private void onLocationUpdated() {
    // The tip is refreshed on every location result because permission or location services may
    // have changed since the last one.
    updateLocationTip();
    Log.e("【定位日志】", "定位数据返回来了，去刷新页面" + currentLocation);
    if (currentLocation != null) {
      if (appContext != null) {
        // The coordinates are saved as strings; onCreate parses them back when the fused client
        // has no last location.
        PrefUtils.put(this, "SP_LAST_LOCATION_LAT", "" + currentLocation.getLatitude());
        PrefUtils.put(this, "SP_LAST_LOCATION_LON", "" + currentLocation.getLongitude());
        currentLocation.getLatitude();
        currentLocation.getLongitude();
        if (googleMap != null) {
          // Hands currentLocation to the map's my-location layer through a LocationSource that
          // reports it once, when the map activates the source.
          googleMap.setLocationSource(
              new LocationSource() {
                @Override
                public void deactivate() {}

                @Override
                public void activate(LocationSource.OnLocationChangedListener locationChangeListener) {
                  locationChangeListener.onLocationChanged(currentLocation);
                }
              });
        }
      }
    }
  }

  private Location getCurrentLocation() {
    // Prefers the searched place stored in the view model and falls back to the device location;
    // returns null when neither exists.
    Location location = viewModel.getLocation().getValue();
    if (location == null) location = currentLocation;
    return location;
  }

  private void requestLocationUpdates() {
    // Either the fine or the coarse grant is enough here; without both, both are requested under
    // request code 1, which onRequestPermissionsResult handles.
    if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED
        || ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
      // High-accuracy updates every 10000 ms feed currentLocation through onLocationUpdated.
      LocationRequest localLocationRequest = LocationRequest.create();
      localLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
      localLocationRequest.setInterval(10000L);
      // A repeated call (the map ready again after a grant) replaces the earlier registration.
      if (locationCallback != null) fusedLocationClient.removeLocationUpdates(locationCallback);
      locationCallback =
          new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult paramLocationResult) {
              if (paramLocationResult == null) {
                return;
              }
              currentLocation = paramLocationResult.getLastLocation();
              onLocationUpdated();
            }
          };
      // Callbacks run on the main looper, so they can touch the fields and views of this activity
      // directly.
      fusedLocationClient.requestLocationUpdates(localLocationRequest, locationCallback, Looper.getMainLooper());
      // The last known location gives a position before the first periodic update arrives.
      fusedLocationClient
          .getLastLocation()
          .addOnCompleteListener(
              new OnCompleteListener<Location>() {
                @Override
                public void onComplete(Task<Location> paramGmsTask) {
                  if (paramGmsTask.isSuccessful()) {
                    Location localLocation = paramGmsTask.getResult();
                    if (localLocation == null) {
                      return;
                    }
                    currentLocation = localLocation;
                    StoreListViewActivity.this.onLocationUpdated();
                    if (StoreListViewActivity.this.viewModel != null) {
                      if (StoreListViewActivity.this.viewModel.getShopMap() != null) {
                        Map<Long, Store> storeMap =
                            StoreListViewActivity.this.viewModel.getShopMap().getValue();
                        // With no stores loaded yet the camera is centered on the user instead of
                        // on the store bounds.
                        if (storeMap == null || storeMap.size() <= 0) {
                          moveCameraToCurrent();
                        }
                      }
                    }
                  }
                }
              });
    } else {
      // Both permissions are requested together so either grant lets the next call take the branch
      // above.
      ActivityCompat.requestPermissions(
          this,
          new String[] {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"},
          1);
      ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.ACCESS_FINE_LOCATION");
    }
  }

  private void bindListeners() {
    // The right title button and the switch button flip isListView the same way; the left button
    // also tells AppState the shop list was closed.
    titleBar.setTitleBarListener(
        new TitleBarCallback() {
          @Override
          public void onLeftClick() {
            AppState.getInstance().setShopListClosed("1");
            finish();
            isActive = false;
          }

          @Override
          public void onRightClick() {
            isListView = !isListView;
            if (isListView) {
              showListMode();
            } else {
              showMapMode();
            }
          }
        });
    // Tab clicks only change which list is shown; they do not reload data.
    findViewById(R.id.tabNearBy).setOnClickListener(this::onNearbyTabClick);
    findViewById(R.id.tabRecent).setOnClickListener(this::onRecentTabClick);
    findViewById(R.id.tabFavorite).setOnClickListener(this::onFavoriteTabClick);
    viewModeSwitchButton.setOnClickListener(this::onViewModeClick);
    // The search label opens the address search, wrapped by ClickWrapper; the edit-address row
    // opens the delivery-address web page.
    this.searchLabel.setOnClickListener(ClickWrapper.wrap(this::onAddressClick));
    this.editAddressLayout.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View paramView) {
            openDeliveryAddressPage();
          }
        });
  }

  private void initTitleBar() {
    // Styles the plain title bar, shows the tab row, and wires the header's back button and its
    // pickup and delivery tabs.
    this.titleBar.setLeftBtn(R.mipmap.title_back_black);
    this.titleBar.showTitle(getResources().getString(R.string.store_list_title), false);
    this.titleBar.getTitleTextView().setTextSize(18.0f);
    this.titleBar.getTitleTextView().setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    this.titleBar.setTitleBarBackground(R.color.white);
    this.titleBar.setTitleColor(R.color.black);
    this.titleBar.setRightBtn(R.mipmap.ic_map_new_list);
    storeListTabLayout.setVisibility(View.VISIBLE);
    storeListTabLine.setVisibility(View.VISIBLE);
    backButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View paramView) {
            // Same as the left title button: the list is recorded as closed before finishing.
            AppState.getInstance().setShopListClosed("1");
            StoreListViewActivity.this.finish();
            StoreListViewActivity.this.isActive = false;
          }
        });
    pickUpTab.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View paramView) {
            showPickUpMode();
          }
        });
    deliveryTab.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View paramView) {
            showDeliveryMode();
          }
        });
  }

  private boolean isLocationEnabled() {
    // Location counts as available only when location services are on and the app holds location
    // permission.
    LocationHelper localLocationHelper = LocationHelper.getInstance(this);
    if (localLocationHelper.isLocationEnabled() && localLocationHelper.hasLocationPermission()) return true;
    else return false;
  }

  private void onNearbyTabClick(View paramView) {
    // Click handlers bound by method reference in bindListeners; each only switches the visible
    // tab or the view mode.
    showNearbyTab();
  }

  private void onRecentTabClick(View paramView) {
    showRecentTab();
  }

  private void onFavoriteTabClick(View paramView) {
    showFavoriteTab();
  }

  private void onViewModeClick(View paramView) {
    isListView = (!isListView);
    if (isListView) showListMode();
    else showMapMode();
  }

  private void onAddressClick(View paramView) {
    // Opens the address search; its result comes back through AppState and is applied by onResume.
    Intent intent = new Intent();
    intent.setClass(this, SearchAddressViewActivity.class);
    startActivity(intent);
  }

  private boolean onMyLocationClick() {
    // Returning true consumes the my-location button click, so the map skips its own camera move
    // and moveToCurrentLocation controls the camera instead.
    moveToCurrentLocation();
    return true;
  }

  // Reloads the store list when the delayed retry message arrives and nothing has loaded yet.
  private boolean handleRetryMessage(Message msg) {
    // Reloads only for the timeout code and only while no list has loaded; returning false leaves
    // the message to the Handler's default handling as well.
    int what = msg.what;
    if (what != 28 && what == timeoutMessageCode && !hasLoadedStores) {
      loadStores();
    }
    return false;
  }

  private boolean onMarkerClick(Marker marker) {
    // Looks the store up by the marker's id and returns true only when it was already selected,
    // which consumes the click; otherwise the map also performs its default marker behavior.
    Store store = viewModel.getStoreById(marker.getId());
    return setSelectedStore(store, true);
  }

  private void onMarkerInfoClick(Marker marker) {
    // Tapping the info window selects the store without switching to the nearby tab.
    Store store = viewModel.getStoreById(marker.getId());
    setSelectedStore(store, false);
  }

  private static void onMarkerLongClick(Marker markerOptions) {}

  private void refreshStoreLists(boolean scrollToSelected) {
    // Records whether the next renders should scroll to the selection, then asks the view model to
    // refresh the four collections whose observers render favorites, recents, the map and pickup
    // list, and the delivery list.
    this.shouldAutoScroll = scrollToSelected;
    if (viewModel != null) {
      viewModel.refresh(viewModel.getFavoriteShops());
      viewModel.refresh(viewModel.getRecentShops());
      viewModel.refresh(viewModel.getShopMap());
      viewModel.refresh(viewModel.getNearbyShops());
    }
  }

  private void setNoStoreBackgroundVisible(boolean noStoreBackgroundVisible) {
    // storeListBG is shared by the recent, favorite and no-delivery states; the null check
    // tolerates layouts without it.
    RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.storeListBG);
    if (relativeLayout != null)
      relativeLayout.setVisibility(
          noStoreBackgroundVisible ? View.VISIBLE : View.INVISIBLE);
  }

  private void updatePickUpTab(boolean select) {
    // The selected pickup tab shows the search bar and hides the address bar; updateDeliveryTab
    // sets the opposite, so calling both with opposite flags always leaves the two bars
    // consistent.
    if (select) {
      pickUpTab.setBackground(getResources().getDrawable(R.drawable.tab_bg_ck));
      pickUpTabText.setTextColor(getResources().getColor(R.color.store_tab_click));
      addressLayout.setVisibility(View.GONE);
      searchBarLayout.setVisibility(View.VISIBLE);
    } else {
      pickUpTab.setBackgroundColor(getResources().getColor(R.color.transparent));
      pickUpTabText.setTextColor(getResources().getColor(R.color.white));
      addressLayout.setVisibility(View.VISIBLE);
      searchBarLayout.setVisibility(View.GONE);
    }
  }

  private void updateDeliveryTab(boolean select) {
    // The selected delivery tab shows the delivery address bar and hides the place search bar.
    if (select) {
      deliveryTab.setBackground(getResources().getDrawable(R.drawable.tab_bg_ck));
      deliveryTabText.setTextColor(getResources().getColor(R.color.store_tab_click));
      addressLayout.setVisibility(View.VISIBLE);
      searchBarLayout.setVisibility(View.GONE);
    } else {
      deliveryTab.setBackgroundColor(getResources().getColor(R.color.transparent));
      deliveryTabText.setTextColor(getResources().getColor(R.color.white));
      addressLayout.setVisibility(View.GONE);
      searchBarLayout.setVisibility(View.VISIBLE);
    }
  }

  private void updateTitleBarVisibility() {
    // Stores with delivery enabled show the pickup/delivery header in place of the title bar;
    // INVISIBLE keeps the title bar's space.
    if (hasDeliveryEnabled) {
      takeOutRootLayout.setVisibility(View.VISIBLE);
      if (titleBar != null) titleBar.setVisibility(View.INVISIBLE);
    } else {
      takeOutRootLayout.setVisibility(View.GONE);
      if (titleBar != null) titleBar.setVisibility(View.VISIBLE);
    }
  }

  private void showLocationPermissionDialog() {
    // The positive button opens location settings when location services are off and the app's
    // settings otherwise, where permission can be granted; the negative button only closes the
    // dialog.
    final AlertDialog dialog =
        new AlertDialog.Builder(this)
            .setTitle(getResources().getString(R.string.dialog_location_title))
            .setMessage(getResources().getString(R.string.dialog_location_message))
            .setPositiveButton(
                getResources().getString(R.string.dialog_location_positive_btn),
                new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialogInterface, int which) {
                    if (!LocationHelper.getInstance(StoreListViewActivity.this).isLocationEnabled())
                      LocationPermissionHelper.openLocationSettings(StoreListViewActivity.this);
                    else LocationPermissionHelper.openAppSettings(StoreListViewActivity.this);
                  }
                })
            .setNegativeButton(
                getResources().getString(R.string.dialog_location_negative_btn),
                new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialogInterface, int which) {}
                })
            .show();
    DialogUtils.styleWindow(dialog.getWindow());
  }

  private void showPickUpMode() {
    // Switches to the tabbed pickup lists and hides the logo row and the delivery layout.
    findViewById(R.id.ll_doordash_logo).setVisibility(View.GONE);
    isDeliveryMode = false;
    setNoStoreBackgroundVisible(false);
    updatePickUpTab(true);
    updateDeliveryTab(false);
    storeListTabLayout.setVisibility(View.VISIBLE);
    storeListTabLine.setVisibility(View.VISIBLE);
    listContainer.setVisibility(View.VISIBLE);
    deliveryLayout.setVisibility(View.GONE);
    // On first entry the nearby tab is not forced, so the favorite or recent observer can still
    // choose the first tab.
    if (!AppState.getInstance().isFirstEntry()) showNearbyTab();
    // Saving pickup mode means the next onResume restores pickup instead of delivery.
    saveDeliveryState(false);
    refreshStoreLists(false);
  }

  private void fetchDefaultAddress() {
    Log.e("【邮寄日志】", "开始请求接口");
    // Requested from onCreate only for a logged-in user without a saved address; code 40 carries
    // the address.
    CustomerApi.getInstance()
        .getDefaultAddress(
            this,
            new Handler(
                new Handler.Callback() {
                  @Override
                  public boolean handleMessage(Message paramMessage) {
                    if (paramMessage.what == 40) {
                      defaultAddress = (DefaultAddressInfo) paramMessage.obj;
                      if (defaultAddress != null) {
                        String storedJson = (String) PrefUtils.get(StoreListViewActivity.this, "SP_DELIVERY_DEFAULT_ADDRESS", "");
                        // The isDelivery flag is taken from the stored JSON when there is one and
                        // defaults to false, so the server address replaces the saved address
                        // without changing the chosen mode.
                        boolean isDelivery = false;
                        DefaultAddressInfo defaultAddressInfo;
                        if (!TextUtils.isEmpty(storedJson)) {
                          defaultAddressInfo = JsonUtil.parseObject(storedJson, DefaultAddressInfo.class);
                          if (defaultAddressInfo != null) {
                            isDelivery = defaultAddressInfo.getIsDelivery();
                          }
                        } else {
                          isDelivery = false;
                        }
                        defaultAddress.setIsDelivery(isDelivery);
                        PrefUtils.put(StoreListViewActivity.this, "SP_DELIVERY_DEFAULT_ADDRESS", JsonUtil.toJson(defaultAddress));
                        String savedJson = (String) PrefUtils.get(StoreListViewActivity.this, "SP_DELIVERY_DEFAULT_ADDRESS", "");
                        Log.e("【外卖地址保存地址到本地】", "接口保存的地址" + JsonUtil.toJson(defaultAddress));
                        Log.e("【外卖地址保存地址到本地】", "本地获取的地址" + savedJson);
                        // Shows the full address, falling back to the short address; when both are
                        // empty the label keeps its text.
                        if (!TextUtils.isEmpty(defaultAddress.getFullAddress())) {
                          addressText.setText(defaultAddress.getFullAddress());
                        } else if (!TextUtils.isEmpty(defaultAddress.getAddress())) {
                          addressText.setText(defaultAddress.getAddress());
                        }
                      }
                    }
                    return false;
                  }
                }));
  }

  public void loadNearbyStores(final DefaultAddressInfo addressInfo) {
    // The logo row is hidden until the reply shows a store whose delivery config names the
    // upstream type checked below.
    findViewById(R.id.ll_doordash_logo).setVisibility(View.GONE);
    CustomerApi.getInstance()
        .getShopListByLocation(
            this,
            addressInfo.getLatitude(),
            addressInfo.getLongitude(),
            addressInfo.getCity(),
            addressInfo.getState(),
            addressInfo.getStreet(),
            addressInfo.getZipCode(),
            new Handler(
                new Handler.Callback() {
                  @Override
                  public boolean handleMessage(Message paramMessage) {
                    switch (paramMessage.what) {
                      // Code 20 carries the delivery stores; the empty state is updated only while
                      // the delivery layout is on screen.
                      case 20:
                        MemberStores memberStores = (MemberStores) paramMessage.obj;
                        Log.e("【外卖日志】", "店铺列表数据666 size=" + JsonUtil.toJson(memberStores));
                        boolean hasDeliveryStores = false;
                        if (memberStores != null && memberStores.getShopList() != null) {
                          hasDeliveryStores = memberStores.getShopList().size() > 0;
                        }
                        if (deliveryLayout.getVisibility() == View.VISIBLE) {
                          updateNoDeliveryState(hasDeliveryStores);
                        }
                        if (hasDeliveryStores) {
                          boolean hasDoordashDelivery = false;
                          // Stops at the first store whose delivery config matches, so one match
                          // is enough to show the logo; configs are assumed non-null.
                          for (int i = 0; i < memberStores.getShopList().size(); i++) {
                            Store shopStore = memberStores.getShopList().get(i);
                            if (shopStore.getDeliveryConfig().getUpstreamType().equals("DOORDASH")) {
                              hasDoordashDelivery = true;
                              break;
                            }
                          }
                          if (hasDoordashDelivery) {
                            findViewById(R.id.ll_doordash_logo).setVisibility(View.VISIBLE);
                          } else {
                            findViewById(R.id.ll_doordash_logo).setVisibility(View.GONE);
                          }
                        }
                        // The view model is updated even when the reply is empty, so the delivery
                        // list and markers are cleared.
                        viewModel.updateNearbyShops(memberStores);
                        break;
                    }
                    return false;
                  }
                }));
  }

  public void selectPickUpMode() {
	  // Public entry point that switches to pickup mode.
	  showPickUpMode();
  }

  // The delivery-address page chose pickup.
  public void resetPickUpMode() {
    selectPickUpMode();
  }

  // The delivery-address page closed itself: drop the popup and show the saved address.
  public void closeStoreListPage() {
    loadSavedAddress();
  }

  @Override
  public void onFavorite(final Store store) {
    // Favoriting needs a logged-in user; otherwise the login page opens and nothing changes.
    if (!LoginHelper.isLoggedIn(this)) {
      LoginHelper.openLogin(this);
      return;
    }

    // Optimistic update: the flag and the favorite map change at once and the server call follows;
    // store ids must parse as long or parseLong throws.
    store.toggleFavorite();
    if (store.isFavorite()) {
      viewModel.getFavoriteShops().getValue()
              .put(Long.parseLong(store.getId()), store);
      CustomerApi.getInstance()
              .addFavoriteShop(
                      this,
                      Long.parseLong(store.getId()),
                      new Handler(
                              new Handler.Callback() {
                                @Override
                                public boolean handleMessage(Message paramMessage) {
                                  switch (paramMessage.what) {
                                    // A reply with code 23 undoes the add, toggling the flag back
                                    // and removing the store from the favorites.
                                    case 23:
                                      store.toggleFavorite();
                                      viewModel.getFavoriteShops().getValue()
                                              .remove(Long.parseLong(store.getId()));
                                      refreshStoreLists(false);
                                  }
                                  return false;
                                }
                              }));
    } else {
      viewModel.getFavoriteShops().getValue()
              .remove(Long.parseLong(store.getId()));
      CustomerApi.getInstance()
              .removeFavoriteShop(
                      this,
                      Long.parseLong(store.getId()),
                      new Handler(
                              new Handler.Callback() {
                                @Override
                                public boolean handleMessage(Message paramMessage) {
                                  switch (paramMessage.what) {
                                    // A reply with code 25 undoes the removal, toggling the flag
                                    // back and restoring the store.
                                    case 25:
                                      store.toggleFavorite();
                                      viewModel.getFavoriteShops().getValue()
                                              .put(Long.parseLong(store.getId()), store);
                                      refreshStoreLists(false);
                                  }
                                  return false;
                                }
                              }));
    }
    // Refreshes without scrolling so the lists show the optimistic change right away.
    refreshStoreLists(false);
  }

  @Override
  public void onMapReady(GoogleMap googleMap) {
    // The map is stored before any other step because updateMyLocationEnabled and the later marker
    // drawing read the field.
    this.googleMap = googleMap;
    updateMyLocationEnabled();
    requestLocationUpdates();
    this.googleMap.resetMinMaxZoomPreference();
    try {
      // The assignment records whether the style parsed; until it is true, fitBounds and the place
      // marker stay inactive.
      if (!(isMapStyleLoaded =
          this.googleMap.setMapStyle(
              MapStyleOptions.loadRawResourceStyle(this, R.raw.style_json)))) {
        Log.e("StoreListViewActivity", "Style parsing failed.");
      }
    } catch (Resources.NotFoundException e) {
      Log.e("StoreListViewActivity", "Can't find style. Error: ", e);
    }
    // Marker and info-window taps route to the selection methods; the long-click handler does
    // nothing.
    this.googleMap.setOnMarkerClickListener(data -> onMarkerClick(data));
    this.googleMap.setOnInfoWindowClickListener(data -> onMarkerInfoClick(data));
    this.googleMap.setOnInfoWindowLongClickListener(data -> onMarkerLongClick(data));
    this.googleMap.getUiSettings().setMapToolbarEnabled(false);
    // Stores that loaded before the map was ready are drawn now, because updateMarkers returns
    // early while googleMap is null.
    Map<Long, Store> storeMap = viewModel.getShopMap().getValue();
    if ((storeMap != null) && (storeMap.size() > 0))
      updateMarkers(storeMap.values());
  }

  public void loadSavedAddress() {
    // Closes the topmost popup, then shows the saved address's full text, falling back to the
    // short address.
    PopupManager.getInstance().closeTop();
    String str = (String) PrefUtils.get(this, "SP_DELIVERY_DEFAULT_ADDRESS", "");
    if (!TextUtils.isEmpty(str)) {
      defaultAddress = JsonUtil.parseObject(str, DefaultAddressInfo.class);
      if (defaultAddress != null) {
        if (!TextUtils.isEmpty(defaultAddress.getFullAddress())) {
          addressText.setText(defaultAddress.getFullAddress());
        } else if (!TextUtils.isEmpty(defaultAddress.getAddress())) {
          addressText.setText(defaultAddress.getAddress());
        }
      }
    }
  }

  public void zoomToStores(Collection<Store> stores) {
    // Collects every store with both coordinates plus the current location; for example two
    // located stores and a known position give three points.
    List<LatLng> points = new ArrayList<>();
    for (Store store : stores) {
      if (store.getLongitude() != null && store.getLatitude() != null) {
        points.add(
            new LatLng(store.getLatitude(), store.getLongitude()));
      }
    }
    Location location = getCurrentLocation();
    if (location != null) {
      points.add(new LatLng(location.getLatitude(), location.getLongitude()));
    }
    // With no points the camera stays where it is.
    if (points.size() > 0) {
      fitBounds(points.toArray(new LatLng[1]));
    }
  }

  public void fitBounds(final LatLng... paramVarArgs) {
    // Builds bounds covering all points and moves the camera with 40 dp of padding. Nothing moves
    // until the style has loaded, and any exception, such as the one moveCamera throws for bounds
    // before the map is laid out, is swallowed.
    try {
      if (paramVarArgs == null || paramVarArgs.length <= 0) return;
      LatLngBounds.Builder localBuilder = LatLngBounds.builder();
      final int i = paramVarArgs.length;
      for (int j = 0; j < i; j++) {
          localBuilder.include(paramVarArgs[j]);
      }
      final LatLngBounds localLatLngBounds = localBuilder.build();
      if (!isMapStyleLoaded) return;
      if (localLatLngBounds == null) return;
      if (googleMap != null) {
        final CameraUpdate cameraUpdate =
                CameraUpdateFactory.newLatLngBounds(localLatLngBounds, DimenUtils.dpToPx(this, 40));
        googleMap.moveCamera(cameraUpdate);
      }
    } catch (Exception e) {
    }
  }

  public void zoomToStore(Store targetStore, Location myLocation) {
      // Skipped while moveToCurrentLocation's camera animation runs.
      if (isCameraBusy) return;
      if (myLocation != null) {
          if ((targetStore != null)
                  && (targetStore.getLatitude() != null)
                  && (targetStore.getLongitude() != null)) {
              // With a located store, the bounds cover the user, the store and the point
              // LocationUtil.mirror derives from the two, so the user's position and the store
              // both appear in the bounds.
              Location mirroredLocation =
                      LocationUtil.mirror(
                              myLocation,
                              LocationUtil.toLocation(targetStore.getLatitude(), targetStore.getLongitude()));
              final LatLng userLatLng = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
              final LatLng storeLatLng = new LatLng(targetStore.getLatitude(), targetStore.getLongitude());
              final LatLng mirroredLatLng =
                      new LatLng(mirroredLocation.getLatitude(), mirroredLocation.getLongitude());
              fitBounds(userLatLng, storeLatLng, mirroredLatLng);
          } else {
              // A store without coordinates leaves only the user's position in the bounds.
              fitBounds(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()));
          }
      } else {
          // Without any position a toast is shown and the camera stays still.
          ToastUtils.showShort(getResources().getString(R.string.store_list_cannot_obtain_location));
      }
  }

  public void initMapFragment() {
    // getMapAsync calls onMapReady; after a permission grant this runs again so onMapReady can
    // enable the my-location layer.
    this.mapFragment = (SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.googleMap);
    mapFragment.getMapAsync(this);
  }

  public void updateMyLocationEnabled() {
    // Turns on the my-location layer and button when either location permission is held; the
    // button's click goes to onMyLocationClick.
    if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED
        || ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
      googleMap.setMyLocationEnabled(true);
      googleMap.getUiSettings().setMyLocationButtonEnabled(true);
      this.googleMap.setOnMyLocationButtonClickListener(this::onMyLocationClick);
    }
  }

  @Override
  public float getSizeInDp() {
    // Design size for the screen adaptation: screens denser than 3.0 use 375 dp across the width,
    // others 812 dp along the height, as isBaseOnWidth decides; for example density 3.5 gives
    // width 375, 2.75 gives height 812.
    return getResources().getDisplayMetrics().density > 3.0F ? 375.0F : 812.0F;
  }

  public void showDeliveryStores(List<Store> paramList) {
    // The adapter is created once per list with this activity as action listener; later calls
    // clear and refill the same adapter.
    ListAdapter localListAdapter = deliveryListView.getAdapter();
    if (localListAdapter == null) {
      localListAdapter =
          new StoreListAdapter(this, R.layout.view_store_list_item, paramList);
      ((StoreListAdapter) localListAdapter).setActionListener(this);
      deliveryListView.setAdapter(localListAdapter);
    } else {
      ((StoreListAdapter) localListAdapter).clear();
      ((StoreListAdapter) localListAdapter).addAll(paramList);
      ((StoreListAdapter) localListAdapter).notifyDataSetChanged();
    }
  }

  public void showFavoriteStores(List<Store> paramList) {
    ListAdapter localListAdapter = favoriteListView.getAdapter();
    if (localListAdapter == null) {
      localListAdapter =
          new StoreListAdapter(this, R.layout.view_store_list_item, paramList);
      ((StoreListAdapter) localListAdapter).setActionListener(this);
      favoriteListView.setAdapter(localListAdapter);
    } else {
      ((StoreListAdapter) localListAdapter).clear();
      ((StoreListAdapter) localListAdapter).addAll(paramList);
      ((StoreListAdapter) localListAdapter).notifyDataSetChanged();
    }
    // The empty state is re-evaluated only when the favorite list is the one on screen.
    if ((nearListView.getVisibility() != View.VISIBLE)
            && (recentListView.getVisibility() != View.VISIBLE)
            && (favoriteListView.getVisibility() == View.VISIBLE)) {
      Log.e("🌹空布局", "listViewFavorite展示");
      updateFavoriteEmptyState();
    }
    // Scrolls to the selected store when the last refresh asked for it.
    if (shouldAutoScroll)
      favoriteListView.smoothScrollToPosition(
          ((StoreListAdapter) localListAdapter)
              .getPosition(viewModel.getSelectedStore().getValue()));
  }

  @Override
  public boolean isBaseOnWidth() {
    // True selects width-based adaptation, matching the density threshold in getSizeInDp.
    return getResources().getDisplayMetrics().density > 3.0F;
  }

  public void showNearbyStores(List<Store> paramList) {
    // Same adapter reuse as the other lists, applied to the nearby pickup list.
    ListAdapter localListAdapter = nearListView.getAdapter();
    if (localListAdapter == null) {
      localListAdapter =
          new StoreListAdapter(this, R.layout.view_store_list_item, paramList);
      ((StoreListAdapter) localListAdapter).setActionListener(this);
      nearListView.setAdapter(localListAdapter);
    } else {
      ((StoreListAdapter) localListAdapter).clear();
      ((StoreListAdapter) localListAdapter).addAll(paramList);
      ((StoreListAdapter) localListAdapter).notifyDataSetChanged();
    }
    if (shouldAutoScroll) {
      final ListAdapter scrollAdapter = localListAdapter;
      // Posted so the scroll runs after the list has laid out the new data.
      nearListView.post(
              new Runnable() {
                @Override
                public void run() {
                  if (viewModel.getSelectedStore() != null) {
                    nearListView.smoothScrollToPosition(
                            ((StoreListAdapter) scrollAdapter)
                                    .getPosition(viewModel.getSelectedStore().getValue()));
                  }
                }
              });
    }
  }

  @Override
  public void onDetail(Store paramStore) {
    // The store is kept in AppState and also sent as an extra along with its id parsed as long.
    AppState.getInstance().setDetailStore(paramStore);
    Intent localIntent = new Intent(this, ShopDetailViewActivity.class);
    localIntent.putExtra("shopId", Long.parseLong(paramStore.getId()));
    Log.e("【抓BUG】", "是否外卖=" + paramStore.isFromDelivery());
    localIntent.putExtra("shopInfo", paramStore);
    startActivity(localIntent);
  }

  public void showRecentStores(List<Store> paramList) {
    // Recents keep insertion order; the empty state is re-evaluated only while the recent list is
    // on screen.
    ListAdapter localListAdapter = recentListView.getAdapter();
    if (localListAdapter == null) {
      localListAdapter =
          new StoreListAdapter(this, R.layout.view_store_list_item, paramList);
      ((StoreListAdapter) localListAdapter).setActionListener(this);
      recentListView.setAdapter(localListAdapter);
    } else {
      ((StoreListAdapter) localListAdapter).clear();
      ((StoreListAdapter) localListAdapter).addAll(paramList);
      ((StoreListAdapter) localListAdapter).notifyDataSetChanged();
    }
    if ((nearListView.getVisibility() != View.VISIBLE)
            && (favoriteListView.getVisibility() != View.VISIBLE)
            && (recentListView.getVisibility() == View.VISIBLE)) {
      Log.e("🌹空布局", "listViewRecent展示");
      updateRecentEmptyState();
    }
  }

  public void loadStores() {
    // Any earlier loading dialog is dismissed before a new one is shown, so two loads never stack
    // dialogs.
    LoadingDialogUtils.dismiss(this);
    // Clearing the tab and the selection lets the observers choose them again from the new data.
    hasActiveTab = false;
    viewModel.setSelectedStore(null);
    LoadingDialogUtils.show(this, (ViewGroup) findViewById(R.id.mainContainer));
    isActive = true;
    String latitude = null;
    String longitude = null;
    // Coordinates go as strings, or as null when no device location is known.
    if (currentLocation != null) {
      latitude = "" + currentLocation.getLatitude();
      longitude = "" + currentLocation.getLongitude();
    }
    CustomerApi.getInstance()
        .getNearbyShopList(
            this,
            latitude,
            longitude,
            1,
            new Handler(
                new Handler.Callback() {
                  private void dismissDialog(DialogInterface paramDialogInterface, int paramInt) {
                    paramDialogInterface.dismiss();
                  }

                  @Override
                  public boolean handleMessage(Message paramMessage) {
                    // The loading dialog is dismissed for every reply code.
                    LoadingDialogUtils.dismiss(StoreListViewActivity.this);
                    switch (paramMessage.what) {
                      case 20:
                        MemberStores memberStores = (MemberStores) paramMessage.obj;
                        // Code 20 carries the stores; the delayed retry does nothing after this.
                        hasLoadedStores = true;
                        List shopList = memberStores.getShopList();
                        Log.e(
                                "店铺列表",
                                "正常列表返回的收藏列表数据=" + memberStores.getFavoriteShopIds());
                        if ((shopList != null) && (shopList.size() > 0)) {
                          Log.e("店铺列表", "正常列表返回的数据   size =" + shopList.size());
                          // The flag ends true as soon as one store has delivery enabled; if no
                          // store has a delivery config the flag keeps its earlier value.
                          for (int j = 0; j < shopList.size(); j++) {
                            Store tempStore = (Store) shopList.get(j);
                            Log.e("店铺列表", "正常列表返回的数据=" + tempStore.getName() + "   " + tempStore.getId());
                            if (tempStore.getDeliveryConfig() != null) {
                              hasDeliveryEnabled = tempStore.getDeliveryConfig().isEnable();
                            }
                            if (hasDeliveryEnabled) {
                              break;
                            }
                          }
                        }
                        updateTitleBarVisibility();
                        viewModel.updateMemberStores(memberStores);
                        break;
                      case 21:
                        // Code 21 carries an error text: an empty text schedules a reload after
                        // 1500 ms, and a non-empty text is shown in a dismissible alert.
                        String errMsg = (String) paramMessage.obj;
                        if ((errMsg == null) || (TextUtils.isEmpty(errMsg))) {
                          Message localMessage = Message.obtain();
                          localMessage.what = timeoutMessageCode;
                          messageHandler.sendMessageDelayed(localMessage, 1500L);
                        } else {
                          DialogUtils.styleWindow(
                              new androidx.appcompat.app.AlertDialog.Builder(StoreListViewActivity.this)
                                  .setCancelable(true)
                                  .setMessage(errMsg)
                                  .setPositiveButton(
                                      getResources().getString(R.string.btn_ok),
                                      (dialog, id) -> dismissDialog(dialog, id))
                                  .show()
                                  .getWindow());
                        }
                    }
                    return false;
                  }
                }));
  }

  public void updateMarkers(Collection<Store> stores) {
    // Does nothing for an empty collection or before the map is ready.
    if (CollectionUtils.isEmpty(stores)) return;
    if (googleMap == null) return;
    Map<Long, Marker> markerMap = viewModel.getMarkerMap().getValue();
    Map<String, Store> storeMap = viewModel.getStoresByKey().getValue();
    // When markers already exist, only their icons are updated. The icon depends on closed, then
    // selected, then favorite, with selected taking precedence over favorite; for example a
    // closed, selected favorite gets the selected-closed icon.
    if (!MapUtils.isEmpty(markerMap) && !MapUtils.isEmpty(storeMap)) {
      for (Store store : stores) {
        Marker marker = markerMap.get(Long.parseLong(store.getId()));
        if (marker != null) {
          marker.setIcon(
              BitmapDescriptorFactory.fromResource(
                  store.isClosed()
                      ? (store.isSelected()
                          ? R.mipmap.ic_map_selected_close
                          : (store.isFavorite()
                              ? R.mipmap.ic_map_favorite_close
                              : R.mipmap.ic_map_shop_close))
                      : (store.isSelected()
                          ? R.mipmap.ic_map_selected_open
                          : (store.isFavorite()
                              ? R.mipmap.ic_map_favorite_open
                              : R.mipmap.ic_map_shop_open))));
          // The selected store's info window opens so it is identified on the map.
          if (store.isSelected()) marker.showInfoWindow();
        }
      }
      // With a selection the camera frames the user and that store and returns, skipping the
      // framing of all stores below.
      if (viewModel.getSelectedStore().getValue() != null) {
        zoomToStore(viewModel.getSelectedStore().getValue(), getCurrentLocation());
        return;
      }
    } else {
      // Otherwise the map is cleared and one marker is added per located store; two maps are
      // built, store id to marker and marker id to store, which the marker click handlers use.
      googleMap.clear();
      Map<Long, Marker> newMarkerMap = new HashMap<>();
      Map<String, Store> newStoreMap = new HashMap<>();
      for (Store store : stores) {
        if (store.getLatitude() != null && store.getLongitude() != null) {
          MarkerOptions markerOptions =
              new MarkerOptions()
                  .position(new LatLng(store.getLatitude(), store.getLongitude()))
                  .title(store.getName())
                  .icon(
                      BitmapDescriptorFactory.fromResource(
                          store.isClosed()
                              ? (store.isSelected()
                                  ? R.mipmap.ic_map_selected_close
                                  : (store.isFavorite()
                                      ? R.mipmap.ic_map_favorite_close
                                      : R.mipmap.ic_map_shop_close))
                              : (store.isSelected()
                                  ? R.mipmap.ic_map_selected_open
                                  : (store.isFavorite()
                                      ? R.mipmap.ic_map_favorite_open
                                      : R.mipmap.ic_map_shop_open))));
          Marker mapMarker = googleMap.addMarker(markerOptions);
          newMarkerMap.put(Long.parseLong(store.getId()), mapMarker);
          newStoreMap.put(mapMarker.getId(), store);
        }
      }
      // postValue applies the new maps later on the main thread, so a call arriving before then
      // still sees the old maps and rebuilds again.
      viewModel.getMarkerMap().postValue(newMarkerMap);
      viewModel.getStoresByKey().postValue(newStoreMap);
    }
    // Frames all stores and the current position after markers were rebuilt or when no store is
    // selected.
    zoomToStores(stores);
  }

  public boolean markStoreSelected(Store store) {
      // Delivery counterpart of setSelectedStore: it records the view model's current store and
      // flags exactly the matching delivery store as selected. It always returns false, and a null
      // store or empty id does nothing.
      if ((viewModel != null)
              && (store != null)
              && (!TextUtils.isEmpty(store.getId()))) {
          Log.e("【抓BUG】", "🌹点击的选中了" + store.getName() + store.getLongitude());
          viewModel.setCurrentStore(store);
          Iterator<?> storeIterator =
                  viewModel.getNearbyShops().getValue().values().iterator();
          while (storeIterator.hasNext()) {
              Store store1 = (Store) storeIterator.next();

              if ((store1 != null) && (store1.getId() != null)) {
                  if (store1.getId().equals(store.getId())) {
                      store1.setSelected(true);
                  } else {
                      store1.setSelected(false);
                  }
              }
          }
          if (viewModel != null) {
              // Refreshing the nearby collection makes its observer redraw the delivery list and
              // markers with the new flags.
              viewModel.refresh(viewModel.getNearbyShops());
          }
      }
      return false;
}

  public void moveToCurrentLocation() {
	    // Busy stays set until the camera animation ends, so zoomToStore calls from the refreshes
	    // below do not move the camera.
	    isCameraBusy = true;
	    if (!isDeliveryMode) {
	      // In pickup mode the store nearest getCurrentLocation is selected first; that still
	      // measures from a searched place because moveCameraToCurrent clears the place only
	      // afterwards.
	      if (viewModel.sortByDistance(
	              viewModel.getShopMap().getValue().values(), getCurrentLocation())
	          != null) {
	        if (viewModel
	                .sortByDistance(
	                    viewModel.getShopMap().getValue().values(),
	                    getCurrentLocation())
	                .size()
	            > 0) {
	          Store bestStore =
	                  viewModel
	                      .sortByDistance(
	                          viewModel.getShopMap().getValue().values(),
	                          getCurrentLocation())
	                      .get(0);
	          viewModel.setSelectedStore(bestStore);
	          refreshStoreLists(true);
	          showNearbyTab();
	        }
	      }
	      moveCameraToCurrent();
	    } else {
	      // In delivery mode only the camera moves, with the same zoom and busy handling as
	      // moveCameraToCurrent.
	      try {
	        if (currentLocation != null) {
	          googleMap.animateCamera(
	              CameraUpdateFactory.newLatLngZoom(
	                  new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()),
	                  15f),
	              new GoogleMap.CancelableCallback() {
	                @Override
	                public void onFinish() {
	                  isCameraBusy = false;
	                }

	                @Override
	                public void onCancel() {
	                  isCameraBusy = false;
	                }
	              });
	        }
	      } catch (Exception ex) {
	        isCameraBusy = false;
	      }
	    }
	  }

  @Override
  public void onBackPressed() {
    // Finishes without calling setShopListClosed, unlike the back buttons in the title bar and
    // header.
    finish();
  }

  @Override
  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    setContentView(R.layout.activity_store_list);
    // The dialogs built in this class take this reference as their context.
    appContext = this;
    titleBar = (TitleBar) findViewById(R.id.storeListTitleBar);
    takeOutRootLayout = (LinearLayout) findViewById(R.id.ll_take_out_root);
    backButton = (RelativeLayout) findViewById(R.id.backBtn);
    pickUpTab = (FrameLayout) findViewById(R.id.fl_pick_up);
    pickUpTabText = (TextView) findViewById(R.id.tv_pick_up);
    deliveryTab = (FrameLayout) findViewById(R.id.fl_delivery);
    deliveryTabText = (TextView) findViewById(R.id.tv_delivery);
    storeListTabLayout = (LinearLayout) findViewById(R.id.storeListTab);
    storeListTabLine = findViewById(R.id.storeListTabLine);
    addressLayout = (LinearLayout) findViewById(R.id.ll_address);
    editAddressLayout = (LinearLayout) findViewById(R.id.ll_edit_address);
    addressText = (TextView) findViewById(R.id.tv_address);
    searchBarLayout = (LinearLayout) findViewById(R.id.searchBarArea);
    listContainer = (FrameLayout) findViewById(R.id.fl_list);
    deliveryLayout = (LinearLayout) findViewById(R.id.ll_delivery_layout);
    viewModeSwitchButton = (RelativeLayout) findViewById(R.id.viewModeSwitchBtn);
    viewModeSwitchImage = (ImageView) findViewById(R.id.viewModeSwitchBtnImg);
    underGoogleMapView = findViewById(R.id.underGoogleMap);
    searchLabel = (TextView) findViewById(R.id.search_label);
    recentListView = (ListView) findViewById(R.id.storeListRecent);
    favoriteListView = (ListView) findViewById(R.id.storeListFavorite);
    deliveryListView = (ListView) findViewById(R.id.storeListDelivery);
    nearListView = (ListView) findViewById(R.id.storeListNear);
    storeListArea = (RelativeLayout) findViewById(R.id.storeListArea);
    final AppState appState = AppState.getInstance();
    // NewInstanceFactory creates the view model without arguments; the provider keeps it scoped to
    // this activity.
    viewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(StoreListViewModel.class);
    analytics = Analytics.getInstance(this);
    // Favorites are sorted by distance. On first entry, with no tab chosen and at least one
    // favorite, the favorite tab wins, first entry ends, and the nearest favorite is selected when
    // nothing else is.
    viewModel.getFavoriteShops().observe(this, new Observer<Map<Long, Store>>() {
      @Override
      public void onChanged(Map<Long, Store> map) {
        List<Store> list = viewModel.sortByDistance(map.values(), getCurrentLocation());
        if (!hasActiveTab && list.size() > 0 && AppState.getInstance().isFirstEntry()) {
          AppState.getInstance().setFirstEntry(Boolean.FALSE);
          showFavoriteTab();
          if (viewModel.getSelectedStore().getValue() == null && appState.getCurrentStore() == null && list.size() > 0) {
            viewModel.setSelectedStore(list.get(0));
          }
        }
        showFavoriteStores(list);
      }
    });
    // Recents keep their insertion order. On first entry with no tab chosen and a non-empty list,
    // the recent tab wins and its first store is selected when nothing else is, provided favorites
    // did not already end first entry.
    viewModel.getRecentShops().observe(this, new Observer<LinkedHashMap<Long, Store>>() {
      @Override
      public void onChanged(LinkedHashMap<Long, Store> map) {
        List list = new ArrayList<>(map.values());
        Log.e("列表Tab顺序🌹", " hasActiveTab = " + hasActiveTab);
        if (!hasActiveTab && list.size() > 0 && AppState.getInstance().isFirstEntry()) {
          AppState.getInstance().setFirstEntry(Boolean.FALSE);
          showRecentTab();
          if (viewModel.getSelectedStore().getValue() == null && appState.getCurrentStore() == null) {
            viewModel.setSelectedStore((Store) list.get(0));
          }
        }
        showRecentStores(list);
      }
    });
    // Shop-map observer: the nearest store is saved to AppState and analytics; the nearby tab is
    // chosen only after first entry has ended, which the favorite and recent observers may have
    // done.
    viewModel.getShopMap().observe(this, new Observer<LinkedHashMap<Long, Store>>() {
      @Override
      public void onChanged(LinkedHashMap<Long, Store> map) {
        if (viewModel != null) {
          List<Store> list = viewModel.sortByDistance(map.values(), getCurrentLocation());
          if (list != null && list.size() > 0) {
            AppState.getInstance().setNearestStore(list.get(0));
            analytics.putString("distance", String.valueOf(list.get(0).getDistance()));
            analytics.putString("closeStore", JsonUtil.toJson(list.get(0)));
          }
          // After a searched place was applied, the store nearest that place becomes the
          // selection.
          if (hasSelectedStore && list.size() > 0) {
            viewModel.setSelectedStore(list.get(0));
          }
          if (!hasActiveTab && list.size() > 0 && !AppState.getInstance().isFirstEntry()) {
            Log.e("列表Tab顺序🌹",
                " recentSize = " + viewModel.getRecentShops().getValue().size());
            showNearbyTab();
            if (viewModel.getSelectedStore().getValue() == null && appState.getCurrentStore() == null) {
              viewModel.setSelectedStore(list.get(0));
            } else {
              // The saved store is the current one, or else this list's own selection.
              Store savedStore = appState.getCurrentStore() != null ? appState.getCurrentStore()
                  : viewModel.getSelectedStore().getValue();
              // Restores the saved selection by matching id, or by name when the list entry has no
              // id; each match is selected as if from the map.
              for (Store store : list) {
                if (store.getId() != null ? store.getId().equals(savedStore.getId())
                    : store.getName().equals(savedStore.getName())) {
                  setSelectedStore(store, Boolean.TRUE);
                }
              }
            }
          }
          updateMarkers(list);
          // For flavor id 2 the list passes through addComingSoonStores before it is shown, after
          // the markers were drawn from the unextended list.
          if (list.size() > 0 && Constants.getCurrentFlavor().getFlavorId() == 2) {
            list = viewModel.addComingSoonStores(list);
          }
          showNearbyStores(list);
          // Completes a place change: shows the nearby tab, frames the nearest store and clears
          // the pending flag.
          if (hasSelectedStore) {
            showNearbyTab();
            if (list.size() > 0) {
              zoomToStore(list.get(0), getCurrentLocation());
            }
            hasSelectedStore = false;
          }
        }
      }
    });
    // Nearby-shops observer feeding the delivery list. Each store is flagged as from delivery so
    // onOrder and onRowSelected take the delivery path, and the first store is marked when the
    // view model has no current store.
    viewModel.getNearbyShops().observe(this, new Observer<LinkedHashMap<Long, Store>>() {
      @Override
      public void onChanged(LinkedHashMap<Long, Store> map) {
        if (viewModel != null) {
          List list = new ArrayList<>(map.values());
          if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
              Store store = (Store) list.get(i);
              Log.e("【日志】", "排序" + store.getName());
              store.setFromDelivery(true);
            }
          }
          if (list.size() > 0 && viewModel.getCurrentStore().getValue() == null) {
            markStoreSelected((Store) list.get(0));
          }
          showDeliveryStores(list);
          updateMarkers(list);
        }
      }
    });
    // Registration happens before the first load so a user-info change at any later point reloads
    // the list.
    UserInfoManager.create(this).addListener(userInfoListener);
    initTitleBar();
    bindListeners();
    initMapFragment();
    updateViewMode();
    // The client is created before any location request that uses it.
    fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
    // Only when both permissions are held, the last known location, or the cached preference
    // location when it is null, is used before the first load. Pickup mode is then shown unless
    // delivery is active.
    if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED
        && ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
      fusedLocationClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
        @Override
        public void onSuccess(Location location) {
          if (location != null) {
            currentLocation = location;
            Log.e("定位", "111定位成功啦" + location.getLatitude());
          } else {
            // The cached coordinates come from onLocationUpdated; without both values the location
            // stays null and the load goes without coordinates.
            String lat = (String) PrefUtils.get(StoreListViewActivity.this, "SP_LAST_LOCATION_LAT", "");
            String lon = (String) PrefUtils.get(StoreListViewActivity.this, "SP_LAST_LOCATION_LON", "");
            Log.e("定位", "111定位成功，无数据，取缓存" + lat);
            Location cachedLocation;
            if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)) {
              cachedLocation = new Location("gps");
              cachedLocation.setLatitude(Double.parseDouble(lat));
              cachedLocation.setLongitude(Double.parseDouble(lon));
            } else {
              cachedLocation = null;
            }
            currentLocation = cachedLocation;
          }
          loadStores();
          // A delivery mode restored by onResume stays.
          if (!isDeliveryMode) showPickUpMode();
        }
      }).addOnFailureListener(new OnFailureListener() {
        @Override
        public void onFailure(Exception e) {
          Log.e("定位", "111定位失败啦");
          // A failed lookup still loads the stores, without coordinates.
          loadStores();
        }
      });
    }
    // Without location access the stores load immediately; when permissions are held but services
    // are off, this load runs in addition to the one in the callback above.
    if (!isLocationEnabled()) {
      loadStores();
    }
    // Backup reload after 3000 ms in case no load has produced a list by then.
    Message message = Message.obtain();
    message.what = timeoutMessageCode;
    messageHandler.sendMessageDelayed(message, 3000L);
    // The default address is fetched only for a logged-in user with no saved address.
    if (UserInfoManager.create(this).loadUserInfo() != null
        && UserInfoManager.create(this).loadUserInfo().getIsLogin() == 1
        && TextUtils.isEmpty((String) PrefUtils.get(this, "SP_DELIVERY_DEFAULT_ADDRESS", ""))) {
      fetchDefaultAddress();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Clears the map and destroys the fragment's map, then releases the handler queue, the
    // location updates and the user-info listener.
    if (googleMap != null) {
      googleMap.clear();
    }
    googleMap = null;
    if (mapFragment != null) {
      mapFragment.onDestroy();
    }
    titleBar = null;
    // Drops a pending retry, so loadStores never runs on the destroyed activity.
    messageHandler.removeCallbacksAndMessages(null);
    if (locationCallback != null) {
      fusedLocationClient.removeLocationUpdates(locationCallback);
    }
    locationCallback = null;
    fusedLocationClient = null;
    // Removes the listener added in onCreate, so user-info changes no longer reach this activity.
    UserInfoManager.create(this).removeListener(userInfoListener);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Request code 1 is the location request from requestLocationUpdates; any other code just
    // loads the stores.
    if (requestCode != 1) {
      Log.e("定位", "没权限");
      loadStores();
    } else if (grantResults != null && grantResults.length > 0) {
      // Only the first result, the fine-location grant, is checked. A grant starts updates,
      // re-runs map setup so my-location is enabled, and reads the helper's last location.
      if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        if (viewModel != null) {
          requestLocationUpdates();
          initMapFragment();
          currentLocation = LocationHelper.getInstance(this).getLastLocation();
        }
      } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
        // A denial shows the dialog that links to location or app settings.
        showLocationPermissionDialog();
      }
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Restores the searched place label after returning from the address search.
    showPlaceName(AppState.getInstance().getPlace());
    String str = (String) PrefUtils.get(this, "SP_DELIVERY_DEFAULT_ADDRESS", "");
    if (!TextUtils.isEmpty(str)) {
      Log.e("【改变本地状态】", "DDD最终JSON=" + str);
      DefaultAddressInfo defaultAddressInfo = JsonUtil.parseObject(str, DefaultAddressInfo.class);
      // The saved isDelivery flag restores delivery mode with its address text; a saved address
      // without the flag restores pickup mode; with no saved address the mode is left as it is.
      if (defaultAddressInfo != null && defaultAddressInfo.getIsDelivery()) {
        showDeliveryMode();
        String fullAddress = defaultAddressInfo.getFullAddress();
        if (!TextUtils.isEmpty(fullAddress)) {
          addressText.setText(fullAddress);
        } else if (!TextUtils.isEmpty(defaultAddressInfo.getAddress())) {
          addressText.setText(defaultAddressInfo.getAddress());
        }
      } else {
        showPickUpMode();
      }
    }
    // Applies a place picked on the search page, if AppState marks it as changed.
    updateCurrentPlaceMarker();
  }

  public boolean setSelectedStore(final Store store, Boolean fromMap) {
    // Returns true only when the store is already selected, which lets onMarkerClick consume a
    // repeat tap. Otherwise it selects the store, flags it alone as selected in the shop map,
    // refreshes with scrolling and returns false.
    if ((viewModel != null)
        && (store != null)
        && (!TextUtils.isEmpty(store.getId()))) {
      if ((viewModel.getSelectedStore().getValue() != null)
          && (store.getId().equals(viewModel.getSelectedStore().getValue().getId()))) {
        return true;
      } else {
        viewModel.setSelectedStore(store);
        Iterator<?> storeIterator =
            viewModel.getShopMap().getValue().values().iterator();
        while (storeIterator.hasNext()) {
          Store store1 = (Store) storeIterator.next();
          if ((store1 != null) && (store1.getId() != null)) {
            if (store1.getId().equals(store.getId())) {
              store1.setSelected(true);
            } else {
              store1.setSelected(false);
            }
          }
        }
        refreshStoreLists(true);
        // Map taps also bring the nearby tab forward so the selected row can be seen.
        if (fromMap) {
          showNearbyTab();
        }
      }
    }
    return false;
  }

  @Override
  public void onOrder(final Store store) {
    String str2;
    final CustomDialog dialog;

    // Delivery rows take the delivery dialogs; pickup rows go through the range check and
    // selectStore.
    if (store.isFromDelivery()) {
      if (store.isWhetherDelivery()) {
        // The confirmation quotes the saved delivery address, its full form or else the short
        // form, or nothing when none is saved.
        String str = (String) PrefUtils.get(StoreListViewActivity.this, "SP_DELIVERY_DEFAULT_ADDRESS", "");

        String address = "";
        if (!TextUtils.isEmpty(str)) {
          defaultAddress = JsonUtil.parseObject(str, DefaultAddressInfo.class);
          address = defaultAddress.getFullAddress();
          if (TextUtils.isEmpty(address)) address = defaultAddress.getAddress();
        }

        String deliveryMsg =
                getResources().getString(R.string.shop_delivery_dialog_msg_2) + address;
        final CustomDialog store_delivery_dialog = new CustomDialog(appContext);
        store_delivery_dialog.create();
        store_delivery_dialog.show();
        store_delivery_dialog.setTextContent("", deliveryMsg);
        store_delivery_dialog.setNegativeButton(
                getResources().getString(R.string.btn_cancel),
                new View.OnClickListener() {
                  @Override
                  public void onClick(View paramView) {
                    store_delivery_dialog.dismiss();
                  }
                });
        store_delivery_dialog.setPositiveButton(
                getResources().getString(R.string.btn_ok),
                new View.OnClickListener() {
                  @Override
                  public void onClick(View paramView) {
                    // Confirming saves delivery mode and, when the store differs from the current
                    // one, sets the clear-cart flag.
                    saveDeliveryState(true);
                    Log.e(
                            "【切店日志】",
                            AppState.getInstance().getCurrentStoreId() + "------" + store.getId());
                    if (!AppState.getInstance().getCurrentStoreId().equals(store.getId())) {
                      PrefUtils.put(
                              StoreListViewActivity.this, "SP_CLEAR_GOODS_CART", true);
                    }

                    AppState.getInstance().setFirstEntry(false);
                    AppState.getInstance().setCurrentStore(store);
                    // The pickup list may not have loaded; the nearest store then stays as it was.
                    if (viewModel.getShopMap().getValue().size() > 0)
                      AppState.getInstance()
                              .setNearestStore(
                                              viewModel
                                                      .sortByDistance(
                                                                      viewModel.getShopMap().getValue()
                                                                      .values(),
                                                              getCurrentLocation())
                                                      .get(0));
                    AnalyticsHelper.getInstance().logEvent("change_store", null);
                    store_delivery_dialog.dismiss();
                    finish();
                  }
                });
        return;
      } else {
        if ((store.getDeliveryConfig() != null)
                && (store.getDeliveryConfig().getMaximumRadius() != null)) {
          store.getDeliveryConfig().getMaximumRadius().doubleValue();
        }

        // A store that does not deliver to the address only gets an information dialog and is not
        // chosen.
        String deliveryMsg =
                getResources().getString(R.string.shop_un_delivery_dialog_msg_2);
        final CustomDialog noDelivery = new CustomDialog(appContext);
        noDelivery.create();
        noDelivery.show();
        noDelivery.setTextContent("", deliveryMsg);
        noDelivery.setPositiveButton(
                getResources().getString(R.string.btn_ok),
                new View.OnClickListener() {
                  @Override
                  public void onClick(View paramView) {
                    noDelivery.dismiss();
                  }
                });
      }
    } else {
      // In-range pickup stores are chosen directly; out-of-range stores need the user to confirm
      // with Continue first.
      if (!store.getOutRange()) {
        selectStore(store);
        return;
      }
      str2 = "The store is far away. You might not be able to place an order. Are you sure to continue? ";
      dialog = new CustomDialog(appContext);
      dialog.create();
      dialog.show();
      dialog.setTextContent("", str2);
      dialog.setNegativeButton(
          getResources().getString(R.string.btn_cancel),
          new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
              dialog.dismiss();
            }
          });
      dialog.setPositiveButton(
          "Continue",
          new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
              dialog.dismiss();
              selectStore(store);
            }
          });
    }
  }

  public void openWebPage(String url, final String data) {
    // Opens a popup page; mode 1 by default and 3 when the data JSON has presentStyle 0.
    Log.e("【跳转页面的数据】", "url=" + url + "    data=" + data);
    int mode = 1;
    if (data != null) {
      JsonMap localJsonMap = JsonUtil.parseMap(data);
      if (localJsonMap != null) {
        if (localJsonMap.containsKey("presentStyle"))
          if (localJsonMap.getInteger("presentStyle") == 0)
            mode = 3;
      }
    }
    // The turntable page needs a logged-in user; otherwise the login page opens instead.
    if (url.equals("/view/turntable.html")) {
      if (LoginHelper.isLoggedIn(this)) {
        AppState.getInstance().setTurntableOpened(true);
      } else {
        LoginHelper.openLogin(this);
        return;
      }
    }
    PopupManager.getInstance().open(mode, this, url, data).openPageByUrl().show();
  }

  public void showDeliveryMode() {
    isDeliveryMode = true;
    // The no-delivery state follows whether any delivery stores are loaded; the topmost popup is
    // closed first.
    boolean hasDelivery = true;
    if ((viewModel.getNearbyShops().getValue() == null)
            || (viewModel.getNearbyShops().getValue().size() <= 0)) {
        hasDelivery = false;
    }
    updateNoDeliveryState(hasDelivery);
    PopupManager.getInstance().closeTop();

    // Stays true when no address is saved, when the JSON does not parse, or when both address
    // texts are empty; in each case the address page opens.
    boolean addressMissing = true;
    String str = (String) PrefUtils.get(this, "SP_DELIVERY_DEFAULT_ADDRESS", "");
    if (!TextUtils.isEmpty(str)) {
      Log.e("【改变本地状态】", "EEE最终JSON=" + str);
      DefaultAddressInfo defaultAddressInfo = JsonUtil.parseObject(str, DefaultAddressInfo.class);
      if (defaultAddressInfo != null) {
        addressMissing =
            TextUtils.isEmpty(defaultAddressInfo.getFullAddress())
                && TextUtils.isEmpty(defaultAddressInfo.getAddress());
        // Delivery stores are requested only when the saved address has a longitude.
        if (!TextUtils.isEmpty(defaultAddressInfo.getLongitude())) {
          loadNearbyStores(defaultAddressInfo);
        }
        if (!TextUtils.isEmpty(defaultAddressInfo.getFullAddress()))
          addressText.setText(defaultAddressInfo.getFullAddress());
        else if (!TextUtils.isEmpty(defaultAddressInfo.getAddress()))
          addressText.setText(defaultAddressInfo.getAddress());
      }
    }
    if (addressMissing) openDeliveryAddressPage();
    // Delivery tab first, then pickup tab, both leaving the address bar visible and the search bar
    // hidden.
    updateDeliveryTab(true);
    updatePickUpTab(false);
    storeListTabLayout.setVisibility(View.GONE);
    storeListTabLine.setVisibility(View.GONE);
    listContainer.setVisibility(View.GONE);
    deliveryLayout.setVisibility(View.VISIBLE);
    // Delivery mode is saved so onResume restores it.
    saveDeliveryState(true);
  }

  @Override
  public void onRowSelected(Store store) {
    // Delivery rows update the delivery selection; pickup rows select the store without switching
    // tabs.
    if (store.isFromDelivery()) markStoreSelected(store);
    else setSelectedStore(store, false);
  }
}
