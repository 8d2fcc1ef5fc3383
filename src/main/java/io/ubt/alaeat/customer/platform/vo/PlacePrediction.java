/*
 * Pairs an autocomplete suggestion's display text with its place id, both fixed at construction,
 * and serialises itself to JSON through JsonUtil in toString.
 */
package io.ubt.alaeat.customer.platform.vo;

import androidx.annotation.Keep;

import json.JsonUtil;

/** One autocomplete suggestion handed to the page; toString() is its JSON. */
@Keep
public class PlacePrediction {
    private final String fullText;
    private final String placeId;

    public PlacePrediction(String fullText, String placeId) {
        this.fullText = fullText;
        this.placeId = placeId;
    }

    public String getFullText() {
        return fullText;
    }

    public String getPlaceId() {
        return placeId;
    }

    @Override
    public String toString() {
        return JsonUtil.toJson(this);
    }
}
