/*
 * Lets the user pick a place and hands it back through AppState before finishing. The list starts
 * with an entry built from the last known location, followed by the places AppState has saved.
 * Each resume starts location updates and asks the Places API for the current place, which fills
 * in or inserts a Current Location row at the top. Tapping or selecting a row, or choosing an
 * autocomplete result, stores that place with placeChanged set and closes the screen; autocomplete
 * results are first added to the saved places. Going back stores no place but still sets
 * placeChanged.
 */
package io.ubt.alaeat.customer.activity;

import app.ui.adapters.PlaceListAdapter;

import analytics.AnalyticsHelper;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.alaeat.customer.android.spotmini.R;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FindCurrentPlaceRequest;
import com.google.android.libraries.places.api.net.FindCurrentPlaceResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.android.libraries.places.widget.AutocompleteSupportFragment;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import io.ubt.alaeat.customer.platform.vo.PlaceVo;
import io.ubt.alaeat.customer.view.SearchTitleBar;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import listener.TitleBarCallback;

import util.StatusBarHelper;
import app.util.AppInfoUtil;
import app.util.AppState;
import app.util.LocationHelper;

public class SearchAddressViewActivity extends FragmentActivity implements TitleBarCallback {

  private static String logTag = SearchAddressViewActivity.class.getSimpleName();
  /**
   * Event name tracked on each resume.
   */
  private static String chooseLocationEvent = "choose_location";
  /**
   * Shared by the current-place request and the autocomplete fragment, so both return the id,
   * name, address and coordinates.
   */
  private static List<Place.Field> placeFields =
      Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG);
  private AutocompleteSupportFragment autocompleteFragment;
  private SearchTitleBar titleBar;
  private Context activityContext;

  private ListView addressList;
  private List<PlaceVo> addressItems;
  private PlaceListAdapter addressAdapter;
  /**
   * The current-location row, kept so that repeated place lookups update it instead of adding
   * duplicates. It stays null until a location is known.
   */
  private PlaceVo locationPlace;

  private void requestCurrentPlace() {
    String apiKey = AppInfoUtil.getApiKey(this);
    // Places is initialized on every call, which happens on each resume, before a client is
    // created.
    Places.initialize(getApplicationContext(), apiKey);
    PlacesClient placesClient = Places.createClient(this);

    FindCurrentPlaceRequest currentPlaceRequest = FindCurrentPlaceRequest.newInstance(placeFields);
    // Only fine location enables the lookup. With coarse location alone, or none, the list keeps
    // only what onCreate added.
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
      Task<FindCurrentPlaceResponse> placeResponse = placesClient.findCurrentPlace(currentPlaceRequest);
      placeResponse.addOnCompleteListener(task -> handleCurrentPlaceResult(task));
    }
  }

  private void handleCurrentPlaceResult(@NonNull Task<FindCurrentPlaceResponse> task) {
    if (task.isSuccessful()) {
      FindCurrentPlaceResponse response = task.getResult();

      if (response.getPlaceLikelihoods().size() > 0) {
        // Uses the most likely place; its name becomes the row's address text.
        String address = response.getPlaceLikelihoods().get(0).getPlace().getName();
        LatLng location = response.getPlaceLikelihoods().get(0).getPlace().getLatLng();

        // A row is created only when none exists yet, for example when there was no last known
        // location. An existing row keeps its coordinates and only gets the new address.
        if (locationPlace == null) {
          locationPlace = new PlaceVo();
          locationPlace.setId("currentLocation");
          locationPlace.setName("Current Location");
          locationPlace.setLatitude(location.latitude);
          locationPlace.setLongitude(location.longitude);

          addressItems.add(0, locationPlace);
        }

        locationPlace.setAddress(address);
        refreshAdapter();
      }
    } else {
      // Failures are only logged, and exceptions other than ApiException are dropped without a
      // log.
      Exception exception = task.getException();
      if (exception instanceof ApiException) {
        ApiException apiException =
            (ApiException) exception;
        Log.e(logTag, "Place not found: " + apiException.getStatusCode());
      }
    }
  }

  private void finishWithPlace(PlaceVo place) {
    // Logs change_adresss on each selection; going back skips it.
    reportAddressChanged();

    AppState.getInstance().setPlace(place);

    AppState.getInstance().setPlaceChanged(true);

    finish();
  }

  private void refreshAdapter() {
    addressAdapter.notifyDataSetChanged();
  }

  private void reportAddressChanged() {
    AnalyticsHelper.getInstance().logEvent("change_adresss", null);
  }

  /**
   * Saves the place into AppState's list first. Autocomplete results come through here, while list
   * rows go straight to finishWithPlace.
   */
  public void selectPlace(@NonNull PlaceVo place) {
    AppState.getInstance().addPlace(this, place);

    finishWithPlace(place);
  }

  @Override
  public void onLeftClick() {
    onBackPressed();
  }

  @Override
  public void onRightClick() {

  }

  @Override
  public Resources getResources() {
    Resources res = super.getResources();
    Configuration config = res.getConfiguration();
    // A non-default font scale is replaced by a default configuration, so the layout ignores the
    // system font size.
    if (config.fontScale != 1) {
      Configuration newConfig = new Configuration();
      newConfig.setToDefaults();
      res.updateConfiguration(newConfig, res.getDisplayMetrics());
    }
    return res;
  }

  @Override
  public void onBackPressed() {
    // super finishes the activity first. The null place with placeChanged true then tells readers
    // of AppState that no place was chosen.
    super.onBackPressed();

    AppState.getInstance().setPlace(null);
    AppState.getInstance().setPlaceChanged(true);
  }

  @Override
  public void onConfigurationChanged(android.content.res.Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    if (newConfig.fontScale != 1) {
      // Called only for its side effect.
      getResources();
    }
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_search_address);
    activityContext = this;

    StatusBarHelper helper = new StatusBarHelper(this);
    helper.apply();

    titleBar = (SearchTitleBar) findViewById(R.id.commonTitleBar);
    titleBar.setTitleOrLogo("", false);
    titleBar.setLeftBtn(R.mipmap.title_back_black);
    titleBar.setLayoutBgColor(R.color.search_address_bg);
    titleBar.setNavListener(this);
    addressList = (ListView) findViewById(R.id.listView);
    addressItems = new LinkedList<>();

    // Clear the last selected place.
    AppState.getInstance().setPlace(null);
    // May be null before any location fix. In that case no location row is added here, and the
    // current-place lookup may add one later.
    Location lastKnownLocation = LocationHelper.getInstance(activityContext).getLastLocation();

    if (lastKnownLocation != null) {
      // The builder may return null, in which case no row is added.
      locationPlace = PlaceVo.getBuilder().withLocation(lastKnownLocation).build();
      if (locationPlace != null) {
        addressItems.add(locationPlace);
      }
    }

    // Saved places follow the location row, so index i in addressItems matches list position i.
    addressItems.addAll(AppState.getInstance().loadPlaces(this));

    addressAdapter = new PlaceListAdapter(this, R.layout.view_address_item, addressItems);
    addressList.setAdapter(addressAdapter);
    // Fires on keyboard or trackball selection; touch taps go through the click listener below.
    addressList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        PlaceVo address = addressItems.get(i);
        Log.d(logTag, "onItemSelected:" + address.getName());

        finishWithPlace(address);
      }

      @Override
      public void onNothingSelected(AdapterView<?> adapterView) {
        Log.d(logTag, "onNothingSelected");
      }
    });
    addressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        PlaceVo address = addressItems.get(position);
        Log.d(logTag, "onItemClick:" + address.getName());

        finishWithPlace(address);
      }
    });

    // Shows the initial rows; later changes come from handleCurrentPlaceResult.
    refreshAdapter();

    autocompleteFragment = (AutocompleteSupportFragment) getSupportFragmentManager()
        .findFragmentById(R.id.autocomplete_fragment);

    autocompleteFragment.setPlaceFields(placeFields);
    // Autocomplete suggestions are limited to the US and open full screen.
    autocompleteFragment.setCountries("US");
    autocompleteFragment.setActivityMode(AutocompleteActivityMode.FULLSCREEN);

    autocompleteFragment
        .setOnPlaceSelectedListener(new PlaceSelectionListener() {
          @Override
          public void onError(@NonNull Status status) {
            Log.i(logTag, "An error occurred: " + status);
          }

          @Override
          public void onPlaceSelected(@NonNull Place place) {
            Log.i(logTag, "Place: " + place.getName() + ", " + place.getId());

            // Converted with the same builder; a null result is ignored and the screen stays open.
            PlaceVo address = PlaceVo.getBuilder().withPlace(place).build();
            if (address != null) {
              selectPlace(address);
            }
          }
        });
  }

  @Override
  protected void onDestroy() {
    if (autocompleteFragment != null) {
      autocompleteFragment.onDestroy();
    }

    super.onDestroy();
  }

  @Override
  protected void onResume() {
    super.onResume();

    // Location updates and the place lookup restart on every resume, so returning from the
    // full-screen autocomplete repeats them.
    LocationHelper.getInstance(this).start();
    requestCurrentPlace();

    // Tracked on each resume, not only the first.
    AnalyticsHelper.getInstance().trackEvent(chooseLocationEvent);
  }
}
