/*
 * Wraps a Google Places client. The constructor initialises the Places SDK once per process with
 * the app's key. search() asks for autocomplete predictions and fetchDetail() fetches one place by
 * id. Both report asynchronously through the same PlaceSearchListener, search through onResults
 * and fetchDetail through onDetail, so a caller supplies one listener that handles both.
 */
package app.util;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.Arrays;
import java.util.List;

import io.ubt.alaeat.customer.platform.vo.FormattedAddress;

/** Address suggestions and a suggestion's address parts, from Google Places. */
public class PlaceSearcher {

    /**
     * Only these fields are requested, so the FormattedAddress built from the returned Place has
     * only these to work with.
     */
    private static final List<Place.Field> DETAIL_FIELDS = Arrays.asList(Place.Field.ID, Place.Field.NAME,
            Place.Field.ADDRESS, Place.Field.LAT_LNG, Place.Field.ADDRESS_COMPONENTS);

    private final PlacesClient client;

    public PlaceSearcher(Context context) {
        // Initialisation is process-wide; skipping it when already done keeps the first key and
        // context.
        if (!Places.isInitialized()) {
            Places.initialize(context.getApplicationContext(), AppInfoUtil.getApiKey(context));
        }
        client = Places.createClient(context);
    }

    /** Suggestions for the text, ranked from origin when given; null on failure. */
    public void search(String query, LatLng origin, final PlaceSearchListener listener) {
        FindAutocompletePredictionsRequest.Builder request = FindAutocompletePredictionsRequest.builder().setQuery(query);
        if (origin != null) {
            request.setOrigin(origin);
        }
        client.findAutocompletePredictions(request.build())
                .addOnSuccessListener(response -> listener.onResults(response.getAutocompletePredictions()))
                .addOnFailureListener(e -> {
                    LogUtils.logException("place search failed", e);
                    // Failure is reported as null rather than an empty list, so onResults must
                    // handle null.
                    listener.onResults(null);
                });
    }

    /** The address of a suggestion; nothing is reported when the lookup fails. */
    public void fetchDetail(String placeId, final PlaceSearchListener listener) {
        client.fetchPlace(FetchPlaceRequest.newInstance(placeId, DETAIL_FIELDS))
                .addOnSuccessListener(response -> listener.onDetail(new FormattedAddress(response.getPlace())))
                .addOnFailureListener(e -> LogUtils.logException("place detail failed", e));
    }

    /**
     * One callback type serves both calls, so a caller that uses only one still implements both
     * methods.
     */
    public interface PlaceSearchListener {
        void onResults(List<AutocompletePrediction> autocompletePredictions);

        void onDetail(FormattedAddress address);
    }
}
