/*
 * Builds a flat address record from a Places Place. The id, formatted address and coordinates are
 * copied directly. The address components are sorted by type into number, route, city, state, zip
 * and country. toString serialises the object to JSON through JsonUtil. Any part the place lacks
 * stays null.
 */
package io.ubt.alaeat.customer.platform.vo;

import androidx.annotation.Keep;

import com.google.android.libraries.places.api.model.AddressComponent;
import com.google.android.libraries.places.api.model.Place;

import json.JsonUtil;

/**
 * A place's address split into the parts of a delivery address (the names DefaultAddressInfo
 * uses); toString() is its JSON, handed to the page.
 */
@Keep
public class FormattedAddress {
    private String placeId;
    private String fullAddress;
    private String street;
    private String city;
    private String state;
    private String zipCode;
    private String country;
    private String latitude;
    private String longitude;

    public FormattedAddress(Place place) {
        placeId = place.getId();
        fullAddress = place.getAddress();
        // Coordinates are kept as strings, so the JSON carries them as text; with no LatLng both
        // stay null.
        if (place.getLatLng() != null) {
            latitude = String.valueOf(place.getLatLng().latitude);
            longitude = String.valueOf(place.getLatLng().longitude);
        }
        String number = null;
        String route = null;
        if (place.getAddressComponents() != null) {
            for (AddressComponent part : place.getAddressComponents().asList()) {
                // Each component fills at most one field, chosen by the first matching type in
                // this order; a later component of the same type overwrites an earlier one.
                if (part.getTypes().contains("street_number")) {
                    number = part.getName();
                } else if (part.getTypes().contains("route")) {
                    route = part.getName();
                } else if (part.getTypes().contains("locality")) {
                    city = part.getName();
                } else if (part.getTypes().contains("administrative_area_level_1")) {
                    // State and country take the component's short name, while the other parts
                    // take the full name.
                    state = part.getShortName();
                } else if (part.getTypes().contains("postal_code")) {
                    zipCode = part.getName();
                } else if (part.getTypes().contains("country")) {
                    country = part.getShortName();
                }
            }
        }
        // Joins number and route with a space, so "12" and "Main St" give "12 Main St". Either one
        // alone is used as is, and when both are null, street is null.
        street = number == null ? route : route == null ? number : number + " " + route;
    }

    public String getPlaceId() {
        return placeId;
    }

    public String getFullAddress() {
        return fullAddress;
    }

    public String getStreet() {
        return street;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getCountry() {
        return country;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        return JsonUtil.toJson(this);
    }
}
