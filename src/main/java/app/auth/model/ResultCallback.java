/*
 * Declares one method through which a result.CallbackResult is handed to a listener.
 */
package app.auth.model;

public interface ResultCallback {
    void onResult(result.CallbackResult result);
}
