package app.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import io.ubt.alaeat.customer.activity.MainActivity;

/**
 * The app's open screens, oldest first. Finished screens are dropped whenever the stack is read,
 * so a screen that closes by itself needs no call here.
 */
public class NavigationStack {

    private static final NavigationStack INSTANCE = new NavigationStack();
    private final List<Activity> activities = new ArrayList<>();
    /** The entry that counts as the top; -1 for the last pushed. */
    private int topIndex = -1;

    public static NavigationStack getInstance() {
        return INSTANCE;
    }

    /** Puts the screen on top (again, when it is already on the stack). */
    public synchronized void push(Activity activity) {
        // Removing first keeps each screen in the list once, so a screen pushed again moves to the
        // top.
        activities.remove(activity);
        activities.add(activity);
        // A push makes the screen just pushed the top again.
        topIndex = -1;
    }

    /**
     * An index that is negative or out of range falls back to the last pushed screen. prune, push,
     * pop and finishWithResult all reset it.
     */
    public synchronized void setTopIndex(int index) {
        topIndex = index;
    }

    /** The top screen, or null. */
    public synchronized Activity currentActivity() {
        prune();
        if (activities.isEmpty()) {
            return null;
        }
        return activities.get(topIndex >= 0 && topIndex < activities.size() ? topIndex : activities.size() - 1);
    }

    /** The topmost main screen on the stack, else the one MainActivity holds; or null. */
    public synchronized MainActivity getTopActivity() {
        prune();
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i) instanceof MainActivity) {
                return (MainActivity) activities.get(i);
            }
        }
        return MainActivity.tabHolder;
    }

    /** Goes back: finishes the top -count screens (pop(-2) closes two). */
    public synchronized void pop(int count) {
        prune();
        // Because of Math.abs, pop(2) and pop(-2) both close two screens. The loop stops early
        // when the stack is empty, and each screen leaves the list before finish().
        for (int i = 0; i < Math.abs(count) && !activities.isEmpty(); i++) {
            activities.remove(activities.size() - 1).finish();
        }
        topIndex = -1;
    }

    /** Closes the top screen with the result code. */
    public synchronized void finishWithResult(int resultCode) {
        Activity top = currentActivity();
        if (top != null) {
            top.setResult(resultCode);
            top.finish();
            // The screen is removed at once instead of waiting for prune.
            activities.remove(top);
        }
        topIndex = -1;
    }

    private void prune() {
        // Walks from the end so that a removal does not shift the entries not yet visited.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (activity.isFinishing() || activity.isDestroyed()) {
                activities.remove(i);
                // Any removal can move entries, so a set top index no longer applies and is reset.
                topIndex = -1;
            }
        }
    }
}
