// Stand-in for Google Places' AutocompleteActivityMode (not served here): how the autocomplete list is shown.
package com.google.android.libraries.places.widget.model;

public enum AutocompleteActivityMode {
    FULLSCREEN,
    OVERLAY
}
