/*
 * Mutable address record holding an id, name, address and coordinates, filled either by setters or
 * by the nested Builder. The Builder takes a Place, a Location, or both, and build picks one
 * source. A place with coordinates wins, then the location, and otherwise build returns null.
 * Coordinates are primitive doubles, so an unset record reports 0.0 rather than null.
 */
package io.ubt.alaeat.customer.platform.vo;

import android.location.Location;

import androidx.annotation.Keep;

import com.google.android.libraries.places.api.model.Place;

/** An address the user can pick: the current location, a saved place or a Places result. */
@Keep
public class PlaceVo {
    private String id;
    private String name;
    private String address;
    private double latitude;
    private double longitude;

    public static Builder getBuilder() {
        return new Builder();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /** Builds from a device location (the "Current Location" row) or a Places result. */
    public static class Builder {
        private Location location;
        private Place place;

        public Builder withLocation(Location location) {
            this.location = location;
            return this;
        }

        public Builder withPlace(Place place) {
            this.place = place;
            return this;
        }

        /** Null when neither source gives coordinates. */
        public PlaceVo build() {
            PlaceVo vo = new PlaceVo();
            // A place without a LatLng is ignored, and the build falls through to the location if
            // one was given.
            if (place != null && place.getLatLng() != null) {
                vo.setId(place.getId());
                vo.setName(place.getName());
                vo.setAddress(place.getAddress());
                vo.setLatitude(place.getLatLng().latitude);
                vo.setLongitude(place.getLatLng().longitude);
            } else if (location != null) {
                // The current-location row gets a fixed id and name but no address, so address
                // stays null.
                vo.setId("currentLocation");
                vo.setName("Current Location");
                vo.setLatitude(location.getLatitude());
                vo.setLongitude(location.getLongitude());
            } else {
                // Callers must check for null: a Builder given nothing, or only a place lacking
                // coordinates, builds no record.
                return null;
            }
            return vo;
        }
    }
}
