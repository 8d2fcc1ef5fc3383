// Stand-in part of Google Places (not served here): the small place list the stand-in answers from, its text search (country limit applied) and nearest-first order.
package com.google.android.libraries.places.api;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.AddressComponent;
import com.google.android.libraries.places.api.model.AddressComponents;
import com.google.android.libraries.places.api.model.Place;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public final class ShippedPlaces {

    /** id|name|street|city|state|postal code|country|latitude|longitude */
    private static final String[] ROWS = {
        "sf-ferry-building|Ferry Building|1 Ferry Building|San Francisco|CA|94111|US|37.7955|-122.3937",
        "sf-union-square|Union Square|333 Post St|San Francisco|CA|94108|US|37.7880|-122.4075",
        "sf-oracle-park|Oracle Park|24 Willie Mays Plaza|San Francisco|CA|94107|US|37.7786|-122.3893",
        "oak-city-hall|Oakland City Hall|1 Frank H Ogawa Plaza|Oakland|CA|94612|US|37.8053|-122.2725",
        "pa-stanford-center|Stanford Shopping Center|660 Stanford Shopping Center|Palo Alto|CA|94304|US|37.4430|-122.1710",
        "sea-pike-place|Pike Place Market|85 Pike St|Seattle|WA|98101|US|47.6094|-122.3418",
        "chi-navy-pier|Navy Pier|600 E Grand Ave|Chicago|IL|60611|US|41.8917|-87.6086",
        "nyc-times-square|Times Square|1560 Broadway|New York|NY|10036|US|40.7580|-73.9855",
        "yyz-cn-tower|CN Tower|290 Bremner Blvd|Toronto|ON|M5V 3L9|CA|43.6426|-79.3871",
        "yvr-granville-market|Granville Island Public Market|1669 Johnston St|Vancouver|BC|V6H 3R9|CA|49.2712|-123.1340",
    };

    private static List<Place> places;

    private ShippedPlaces() {
    }

    public static synchronized List<Place> all() {
        if (places == null) {
            List<Place> list = new ArrayList<>();
            for (String row : ROWS) {
                String[] f = row.split("\\|");
                String countryName = "US".equals(f[6]) ? "United States" : "Canada";
                int space = f[2].indexOf(' ');
                List<AddressComponent> parts = Arrays.asList(
                        part(f[2].substring(0, space), null, "street_number"),
                        part(f[2].substring(space + 1), null, "route"),
                        part(f[3], null, "locality"),
                        part(f[4], null, "administrative_area_level_1"),
                        part(f[5], null, "postal_code"),
                        part(countryName, f[6], "country"));
                list.add(Place.builder().setId(f[0]).setName(f[1])
                        .setAddress(f[2] + ", " + f[3] + ", " + f[4] + " " + f[5] + ", " + ("US".equals(f[6]) ? "USA" : countryName))
                        .setLatLng(new LatLng(Double.parseDouble(f[7]), Double.parseDouble(f[8])))
                        .setAddressComponents(AddressComponents.newInstance(parts))
                        .build());
            }
            places = Collections.unmodifiableList(list);
        }
        return places;
    }

    private static AddressComponent part(String name, String shortName, String type) {
        return AddressComponent.builder(name, Collections.singletonList(type)).setShortName(shortName).build();
    }

    public static Place byId(String id) {
        for (Place place : all()) {
            if (place.getId().equals(id)) {
                return place;
            }
        }
        return null;
    }

    /** The place's two-letter country code. */
    public static String country(Place place) {
        for (AddressComponent part : place.getAddressComponents().asList()) {
            if (part.getTypes().contains("country")) {
                return part.getShortName();
            }
        }
        return null;
    }

    /**
     * Places whose name and address hold every word typed (any case), within the countries given
     * (all when none), nearest the origin first when there is one.
     */
    public static List<Place> search(String query, List<String> countries, LatLng origin) {
        List<Place> found = new ArrayList<>();
        String[] words = query == null ? new String[0] : query.trim().toLowerCase(Locale.US).split("[\\s,]+");
        // A null or blank query gives an empty list here, and every typed word must appear
        // literally in the name or address, where the real service predicts from partial input.
        if (words.length == 0 || words[0].isEmpty()) {
            return found;
        }
        for (Place place : all()) {
            if (countries != null && !countries.isEmpty() && !countries.contains(country(place))) {
                continue;
            }
            String text = (place.getName() + " " + place.getAddress()).toLowerCase(Locale.US);
            boolean all = true;
            for (String word : words) {
                all &= text.contains(word);
            }
            if (all) {
                found.add(place);
            }
        }
        if (origin != null) {
            sortByDistance(found, origin);
        }
        return found;
    }

    public static List<Place> nearest(LatLng origin) {
        List<Place> list = new ArrayList<>(all());
        sortByDistance(list, origin);
        return list;
    }

    private static void sortByDistance(List<Place> list, final LatLng origin) {
        Collections.sort(list, new Comparator<Place>() {
            @Override
            public int compare(Place a, Place b) {
                return Float.compare(distance(origin, a.getLatLng()), distance(origin, b.getLatLng()));
            }
        });
    }

    public static float distance(LatLng from, LatLng to) {
        float[] result = new float[1];
        Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, result);
        return result[0];
    }

    /** A copy holding only the fields asked for, as the real service answers. */
    public static Place withFields(Place place, List<Place.Field> fields) {
        return Place.builder()
                .setId(fields.contains(Place.Field.ID) ? place.getId() : null)
                .setName(fields.contains(Place.Field.NAME) ? place.getName() : null)
                .setAddress(fields.contains(Place.Field.ADDRESS) ? place.getAddress() : null)
                .setLatLng(fields.contains(Place.Field.LAT_LNG) ? place.getLatLng() : null)
                .setAddressComponents(fields.contains(Place.Field.ADDRESS_COMPONENTS) ? place.getAddressComponents() : null)
                .build();
    }
}
