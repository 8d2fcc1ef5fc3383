/*
 * Adds a TransparentLoading view to a container and records it in a weak-keyed registry. dismiss
 * later removes from their parents every recorded overlay whose context is the given one. The
 * registry is locked for each put and for the whole dismiss pass. Its weak keys let an overlay
 * dropped elsewhere leave the map without a dismiss.
 */
package dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import io.ubt.alaeat.customer.view.TransparentLoading;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The spinning loading overlay laid over a screen's container; dismiss removes every overlay
 * shown for that screen.
 */
public class LoadingDialogUtils {
    /**
     * Only the keys matter; the map serves as a weak set of live overlays.
     */
    private static final Map<View, Boolean> shown = new WeakHashMap<>();

    public static void show(Context context, ViewGroup container) {
        show(context, container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public static void show(Context context, ViewGroup container, ViewGroup.LayoutParams params) {
        View loading = new TransparentLoading(context, null);
        container.addView(loading, params);
        synchronized (shown) {
            shown.put(loading, Boolean.TRUE);
        }
    }

    public static void dismiss(Context context) {
        synchronized (shown) {
            // Iterates a copy of the keys, because removing from the WeakHashMap while walking its
            // own key set would throw ConcurrentModificationException.
            for (View loading : new ArrayList<>(shown.keySet())) {
                // Identity comparison: an overlay matches only if it was built with the very same
                // Context object passed here.
                if (loading.getContext() == context) {
                    shown.remove(loading);
                    if (loading.getParent() instanceof ViewGroup) {
                        ((ViewGroup) loading.getParent()).removeView(loading);
                    }
                }
            }
        }
    }
}
