/*
 * Turns any broadcast it is registered for into a single listener call; the intent's action and
 * extras are not read.
 */
package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands a group-order partner status broadcast to its listener.
 */
public class GroupOrderReceiver extends BroadcastReceiver {
    /**
     * Set once at construction and called unchecked in onReceive, so it must not be null.
     */
    private final Listener listener;

    public GroupOrderReceiver(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        listener.onStatusChanged();
    }

    public interface Listener {
        void onStatusChanged();
    }
}
