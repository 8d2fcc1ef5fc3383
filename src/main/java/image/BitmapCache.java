/*
 * Contract for a keyed Bitmap cache with lookup, store, size and entry count.
 */
package image;

import android.graphics.Bitmap;

public interface BitmapCache {
    Bitmap get(String key);
    void set(String key, Bitmap bitmap);
    int size();
    int getEntryCount();
}
