// Stand-in for Google Places' AutocompletePrediction (not served here): a place matching typed text, by id and text.
package com.google.android.libraries.places.api.model;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

public final class AutocompletePrediction {

    private final String placeId;
    private final String primaryText;
    private final String secondaryText;
    private final Integer distanceMeters;

    public AutocompletePrediction(String placeId, String primaryText, String secondaryText, Integer distanceMeters) {
        this.placeId = placeId;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.distanceMeters = distanceMeters;
    }

    public String getPlaceId() {
        return placeId;
    }

    /** "primary, secondary"; a non-null style is laid over the primary text. */
    public SpannableString getFullText(CharacterStyle matchStyle) {
        SpannableString text = new SpannableString(primaryText + ", " + secondaryText);
        if (matchStyle != null) {
            // Styles the whole primary text; the real prediction styles only the matched
            // substrings.
            text.setSpan(CharacterStyle.wrap(matchStyle), 0, primaryText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    /** Null unless the request gave an origin. */
    public Integer getDistanceMeters() {
        return distanceMeters;
    }

    @Override
    public String toString() {
        return getFullText(null).toString();
    }
}
