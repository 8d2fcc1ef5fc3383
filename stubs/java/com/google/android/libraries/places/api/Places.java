// Stand-in for Google Places' Places entry point (not served here): a client answering from the stand-in's place list and the device's last location; no remote host is asked.
package com.google.android.libraries.places.api;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.PlaceLikelihood;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.FindCurrentPlaceRequest;
import com.google.android.libraries.places.api.net.FindCurrentPlaceResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.ArrayList;
import java.util.List;

public final class Places {

    /** How many places findCurrentPlace answers with at most. */
    private static final int CURRENT_PLACE_COUNT = 5;

    private static String apiKey;

    private Places() {
    }

    public static synchronized void initialize(Context context, String key) {
        apiKey = key;
    }

    public static synchronized boolean isInitialized() {
        return apiKey != null;
    }

    public static PlacesClient createClient(final Context context) {
        if (!isInitialized()) {
            throw new IllegalStateException("Places must be initialized first.");
        }
        return new PlacesClient() {
            /** The shipped places nearest the device's last known location; likelihood falls with distance. */
            @Override
            public Task<FindCurrentPlaceResponse> findCurrentPlace(FindCurrentPlaceRequest request) {
                LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                Location last = null;
                for (String provider : manager.getProviders(true)) {
                    Location location = manager.getLastKnownLocation(provider);
                    if (location != null && (last == null || location.getTime() > last.getTime())) {
                        last = location;
                    }
                }
                if (last == null) {
                    return Tasks.forException(new ApiException(new Status(CommonStatusCodes.ERROR, "No device location")));
                }
                LatLng here = new LatLng(last.getLatitude(), last.getLongitude());
                // Unlike the real service, which estimates from device signals, only the shipped
                // places nearest the last known fix are ranked, and each likelihood is 1/(1 + km
                // away), so a place 1 km off weighs 0.5 before the weights are scaled to sum to 1.
                List<Place> near = ShippedPlaces.nearest(here).subList(0, CURRENT_PLACE_COUNT);
                double[] weights = new double[near.size()];
                double sum = 0;
                for (int i = 0; i < weights.length; i++) {
                    weights[i] = 1 / (1 + ShippedPlaces.distance(here, near.get(i).getLatLng()) / 1000.0);
                    sum += weights[i];
                }
                List<PlaceLikelihood> likelihoods = new ArrayList<>();
                for (int i = 0; i < weights.length; i++) {
                    likelihoods.add(PlaceLikelihood.newInstance(
                            ShippedPlaces.withFields(near.get(i), request.getPlaceFields()), weights[i] / sum));
                }
                return Tasks.forResult(FindCurrentPlaceResponse.newInstance(likelihoods));
            }

            @Override
            public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
                List<AutocompletePrediction> predictions = new ArrayList<>();
                LatLng origin = request.getOrigin();
                // Predictions come from word matches over the shipped list rather than from the
                // service, and the session token is never read.
                for (Place place : ShippedPlaces.search(request.getQuery(), request.getCountries(), origin)) {
                    predictions.add(new AutocompletePrediction(place.getId(), place.getName(), place.getAddress(),
                            origin == null ? null : Math.round(ShippedPlaces.distance(origin, place.getLatLng()))));
                }
                return Tasks.forResult(FindAutocompletePredictionsResponse.newInstance(predictions));
            }

            @Override
            public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
                Place place = ShippedPlaces.byId(request.getPlaceId());
                if (place == null) {
                    return Tasks.forException(new ApiException(new Status(CommonStatusCodes.ERROR, "NOT_FOUND: " + request.getPlaceId())));
                }
                return Tasks.forResult(FetchPlaceResponse.newInstance(ShippedPlaces.withFields(place, request.getPlaceFields())));
            }
        };
    }
}
