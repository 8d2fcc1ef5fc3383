// Stand-in for ImageSlideshow's ScaleTypes (com.denzcoskun.imageslider; not served here): how a slide's image fits.
package com.denzcoskun.imageslider.constants;

public enum ScaleTypes {
    CENTER_CROP,
    CENTER_INSIDE,
    FIT
}
