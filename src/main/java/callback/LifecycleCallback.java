/*
 * Callback pair, onStart and onStop, each with no arguments and no return value.
 */
package callback;

public interface LifecycleCallback {
    void onStart();
    void onStop();
}
