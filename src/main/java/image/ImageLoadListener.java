/*
 * Listener notified when an image load starts and when it fails with an exception.
 */
package image;

public interface ImageLoadListener {
    void onLoadStart();
    void onError(Exception e);
}
