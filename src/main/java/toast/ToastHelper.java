package toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts. The JS bridge calls in from its own thread, so off the main thread the toast is
 * posted to it.
 */
public class ToastHelper {

    public static void show(Context context, String msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            // On the main thread the same check passes, so the toast then shows at once.
            new Handler(Looper.getMainLooper()).post(() -> show(context, msg));
        }
    }
}
