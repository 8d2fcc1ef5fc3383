// Stand-in for Google Places' AutocompleteSupportFragment (not served here): a search box whose typed text is matched against the stand-in's place list (country limit applied); a tapped row goes to the PlaceSelectionListener.
package com.google.android.libraries.places.widget;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.ShippedPlaces;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AutocompleteSupportFragment extends Fragment {

    private List<Place.Field> placeFields = Collections.emptyList();
    private List<String> countries = Collections.emptyList();
    private PlaceSelectionListener listener;
    private final List<Place> matches = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private EditText input;

    public AutocompleteSupportFragment setPlaceFields(List<Place.Field> placeFields) {
        this.placeFields = placeFields;
        return this;
    }

    public AutocompleteSupportFragment setCountries(String... countries) {
        this.countries = Arrays.asList(countries);
        return this;
    }

    /** The stand-in shows its matches under the box whatever the mode. */
    public AutocompleteSupportFragment setActivityMode(AutocompleteActivityMode mode) {
        return this;
    }

    public void setOnPlaceSelectedListener(PlaceSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        input = new EditText(inflater.getContext());
        input.setSingleLine(true);
        input.setHint("Search");
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView list = new ListView(inflater.getContext());
        list.setAdapter(adapter);
        root.addView(input, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showMatches(s.toString());
            }
        });
        list.setOnItemClickListener((parent, view, position, id) -> select(matches.get(position)));
        return root;
    }

    private void showMatches(String text) {
        matches.clear();
        adapter.clear();
        if (listener != null && !Places.isInitialized()) {
            listener.onError(new Status(CommonStatusCodes.DEVELOPER_ERROR, "Places must be initialized first."));
            return;
        }
        matches.addAll(ShippedPlaces.search(text, countries, null));
        for (Place place : matches) {
            adapter.add(place.getName() + ", " + place.getAddress());
        }
    }

    private void select(Place place) {
        input.setText(place.getName());
        matches.clear();
        adapter.clear();
        if (listener != null) {
            listener.onPlaceSelected(ShippedPlaces.withFields(place, placeFields));
        }
    }
}
