/*
 * Contract that maps one Bitmap to another, with a string key identifying the transform.
 */
package image;

import android.graphics.Bitmap;

public interface BitmapTransform {
    Bitmap transform(Bitmap original);
    String getKey();
}
