package lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import io.ubt.alaeat.customer.App;

/**
 * Marks the app active again when it comes back to the foreground, so the pages run their
 * once-per-visit work (App.active) anew.
 */
public class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    /**
     * Count of started activities; the app is in the foreground while it is above 0.
     */
    private int started;

    @Override
    public void onActivityStarted(Activity activity) {
        // Only the first start after all were stopped sets active. Moving between screens keeps
        // the count above 0, because the next screen starts before the last one stops.
        if (started++ == 0) {
            App.getInstance().active = true;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        started--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
