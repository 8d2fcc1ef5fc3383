/*
 * Shows a map with two tabs of fixed station markers and lets the user open a marker's link in
 * another app. The map arrives asynchronously in onMapReady. That method inflates the shared
 * info-window view, registers this activity as the marker, info-window and click listener, and
 * draws the first tab; tab changes clear the map and redraw it. Marker clicks and info-window
 * rendering put the marker's title into the shared view and its snippet into pendingUrl, and a tap
 * on the info window opens that URL with ACTION_VIEW.
 */
package io.ubt.alaeat.customer.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alaeat.customer.android.spotmini.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.tabs.TabLayout;

import io.ubt.alaeat.customer.view.TitleBar;

import listener.TitleBarCallback;

import util.StatusBarHelper;

public class MapsActivity extends FragmentActivity implements OnMapReadyCallback, TitleBarCallback,
    GoogleMap.OnMarkerClickListener, GoogleMap.InfoWindowAdapter, GoogleMap.OnInfoWindowClickListener {

  private TabLayout tabLayout;
  private TextView stationInfoText;
  private GoogleMap map;
  /**
   * One view is reused for every info window; its text is overwritten for whichever marker is
   * rendered.
   */
  private View infoWindowView;
  /**
   * Snippet of the marker last clicked or rendered; read by onInfoWindowClick.
   */
  private String pendingUrl;

  private TitleBar titleBar;
  /**
   * Zoom level used by the camera moves on both tabs.
   */
  private float defaultZoom = 19.0f;

  private LatLng newYorkTicketLocation = new LatLng(40.714297, -73.993457);
  private LatLng newYorkBusLocation = new LatLng(40.714058, -73.993059);
  private LatLng philadelphiaLocation = new LatLng(39.953170, -75.157923);

  private void showNewYorkMarkers() {
    if (map != null) {
      map.clear();

      // The camera centers on the middle of the two markers' bounds at the fixed zoom; it does not
      // fit the bounds.
      LatLngBounds locations = new LatLngBounds.Builder()
          .include(newYorkTicketLocation).include(newYorkBusLocation).build();

      Marker ticketBoothMarker = map.addMarker(new MarkerOptions()
          .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_marker))
          .anchor(0.55f, 0.55f)
          .position(newYorkTicketLocation)
          .title("New York Ticket Booth \n100 Example Street \nNew York, NY 00000")
          .snippet("https://www.google.com/maps/place/40°42'51.5\"N+73°59'36.5\"W/@40.714297,-73.9956457,17z/data=!3m1!4b1!4m5!3m4!1s0x0:0x0!8m2!3d40.714297!4d-73.993457"));
      // Opens the first marker's info window. The map shows only one at a time, so the second
      // marker's window stays closed until it is tapped.
      ticketBoothMarker.showInfoWindow();

      map.addMarker(new MarkerOptions()
          .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_marker))
          .anchor(0.55f, 0.55f)
          .position(newYorkBusLocation)
          .title("New York Bus Pick Up Location \n200 Example Street \nNew York, NY 00000")
          .snippet("https://www.google.com/maps/place/40%C2%B042'50.6%22N+73%C2%B059'35.0%22W/@40.714058,-73.9952477,17z/data=!3m1!4b1!4m5!3m4!1s0x0:0x0!8m2!3d40.714058!4d-73.993059"));

      map.animateCamera(CameraUpdateFactory.newLatLngZoom(locations.getCenter(), defaultZoom), 500, null);
    }
  }

  private void showPhiladelphiaMarker() {
    if (map != null) {
      // Clearing first removes the other tab's markers and any open info window.
      map.clear();

      Marker ticketBoothMarker = map.addMarker(new MarkerOptions()
          .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_marker))
          .anchor(0.55f, 0.55f)
          .position(philadelphiaLocation)
          .title("Philadelphia Ticket Booth & Pick Up \n300 Example Street \nPhiladelphia, PA 00000")
          .snippet("https://www.google.com/maps/place/39°57'11.4\"N+75°09'28.5\"W/@39.95317,-75.1601117,17z/data=!3m1!4b1!4m5!3m4!1s0x0:0x0!8m2!3d39.95317!4d-75.157923"));
      ticketBoothMarker.showInfoWindow();
      map.animateCamera(CameraUpdateFactory.newLatLngZoom(philadelphiaLocation, defaultZoom), 500, null);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_maps);

    SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
        .findFragmentById(R.id.map);
    // Markers are drawn only once onMapReady supplies the map. Until then map is null and the show
    // methods do nothing.
    mapFragment.getMapAsync(this);

    StatusBarHelper helper = new StatusBarHelper(this);
    helper.apply();

    titleBar = (TitleBar) findViewById(R.id.commonTitleBar);
    titleBar.showTitle(getResources().getString(R.string.title_bar_maps_station), false);
    titleBar.setLeftBtn(R.mipmap.title_back);
    titleBar.setTitleBarListener(this);

    tabLayout = (TabLayout) findViewById(R.id.tabLayout);
    tabLayout.addTab(tabLayout.newTab()
        .setText("New York, NY"));
    tabLayout.addTab(tabLayout.newTab()
        .setText("Philadelphia, PA"));
    // Registered after both tabs exist, so the automatic selection of the first added tab does not
    // trigger a redraw before the map is ready.
    tabLayout.addOnTabSelectedListener(tabSelectionListener);
  }

  /**
   * Initialized with the other fields before onCreate runs, so it is non-null when onCreate
   * registers it.
   */
  private TabLayout.OnTabSelectedListener tabSelectionListener = new TabLayout.OnTabSelectedListener() {

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
      // Position 0 is the first tab added; any other position shows the second tab.
      if (tabLayout.getSelectedTabPosition() == 0) {
        showNewYorkMarkers();
      } else {
        showPhiladelphiaMarker();
      }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
  };

  @Override
  protected void onDestroy() {
    super.onDestroy();

    if (map != null) {
      map.clear();
    }
    // With map null, any later show call is a no-op.
    map = null;
  }

  @Override
  public void onLeftClick() {
    onBackPressed();
  }

  @Override
  public void onRightClick() {

  }

  @Override
  public boolean onMarkerClick(Marker marker) {
    stationInfoText.setText(marker.getTitle());
    this.pendingUrl = marker.getSnippet();

    // Returning false keeps the map's default handling, which centers on the marker and opens its
    // info window.
    return false;
  }

  @Override
  public void onInfoWindowClick(Marker marker) {
    Intent i = new Intent(Intent.ACTION_VIEW);
    i.setData(Uri.parse(pendingUrl));

    startActivity(i);
  }

  @Override
  public View getInfoWindow(Marker marker) {
    // Null keeps the default info-window frame and asks getInfoContents for the contents.
    return null;
  }

  @Override
  public View getInfoContents(Marker marker) {
    // This also runs when showInfoWindow is called from code, so pendingUrl follows the window
    // opened on each tab switch.
    stationInfoText.setText(marker.getTitle());
    this.pendingUrl = marker.getSnippet();

    return infoWindowView;
  }

  @Override
  public void onMapReady(GoogleMap googleMap) {
    this.map = googleMap;

    // Inflated with no parent, because the map draws the view into its own info window.
    infoWindowView = getLayoutInflater().inflate(R.layout.marker_station_infowindow, null);
    this.stationInfoText = (TextView) infoWindowView
        .findViewById(R.id.tv_station_info);
    googleMap.setOnMarkerClickListener(this);
    googleMap.setInfoWindowAdapter(this);
    googleMap.setOnInfoWindowClickListener(this);

    showNewYorkMarkers();
  }
}
