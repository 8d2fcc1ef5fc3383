package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import app.util.PrefsStore;

/**
 * On each connectivity change: stores the state as "isNetworking" and sends what 6 (log it); then
 * what 0 when the network is gone, or what 5 when it is back after a loss.
 */
public class NetworkReceiver extends BroadcastReceiver {
    private final Handler handler;
    /**
     * Set on a loss, so 5 goes out only on a reconnect after a loss and not on the first connected
     * broadcast.
     */
    private boolean lost;

    public NetworkReceiver(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No service and no active network both count as disconnected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        // Stored before any message is sent, so a handler that reads isNetworking sees the new
        // state.
        PrefsStore.getInstance().putBoolean(context, "isNetworking", connected);
        handler.sendEmptyMessage(6);
        if (!connected) {
            lost = true;
            handler.sendEmptyMessage(0);
        } else if (lost) {
            lost = false;
            handler.sendEmptyMessage(5);
        }
    }
}
