/*
 * Callback with one no-argument method, onDone, used as a completion signal.
 */
package callback;

public interface DoneCallback {
    void onDone();
}
