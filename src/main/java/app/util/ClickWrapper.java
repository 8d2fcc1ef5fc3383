package app.util;

import android.os.SystemClock;
import android.view.View;

/** Click listeners that ignore repeated taps. */
public class ClickWrapper {

    private static final long INTERVAL_MS = 500;

    /** Passes a click on only when the last passed one is at least 500 ms old. */
    public static View.OnClickListener wrap(final View.OnClickListener listener) {
        return new View.OnClickListener() {
            private long last;

            @Override
            public void onClick(View v) {
                long now = SystemClock.elapsedRealtime();
                // The first click always passes. After that, a click 300 ms after the last passed
                // one is dropped and one at 500 ms passes.
                if (last == 0 || now - last >= INTERVAL_MS) {
                    last = now;
                    listener.onClick(v);
                }
            }
        };
    }
}
