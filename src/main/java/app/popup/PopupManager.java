/*
 * Tracks open popup web pages on one static stack. Each page is keyed by the encoded concatenation
 * of its url and params. open reuses a page whose key is already present and moves it to the top.
 * Otherwise it creates a page of the requested type and pushes it. closeTop pops and closes the
 * newest page.
 */
package app.popup;

import android.app.Activity;
import android.util.Log;

import io.ubt.alaeat.customer.activity.MainActivity;

import java.util.AbstractMap;
import java.util.Map;
import java.util.Stack;

import app.util.AppState;
import app.util.UrlUtils;

public class PopupManager {
    private static PopupManager instance;

    protected PopupManager() {
    }

    /**
     * Lazy creation without a lock, so the single instance relies on calls coming from one thread.
     */
    public static PopupManager getInstance() {
        if (instance == null) {
            instance = new PopupManager();
        }
        return instance;
    }

    /**
     * Static, so every caller shares it. The top entry is the most recently opened or reopened
     * page.
     */
    public static final Stack<Map.Entry<String, ? extends PopupWebPage>> pageStack = new Stack<>();

    public void closeTop() {
        if (!pageStack.empty()) {
            // Clears the turntable flag whichever page is on top.
            AppState.getInstance().setTurntableOpened(false);
            pageStack.pop().getValue().close();
        }
    }

    /**
     * Returns the page without loading or showing it; one of its open methods must be called
     * afterwards.
     */
    public synchronized PopupWebPage open(int type, Activity activity, String url, String params) {
        Log.e("[🌹]", "type=" + type);
        String key = buildKey(url, params);
        Map.Entry<String, ? extends PopupWebPage> entry;
        // url must be non-null, or this comparison throws NullPointerException.
        if (url.equals("/view/turntable.html")) {
            MainActivity.turntableEnabled = false;
        }
        entry = findEntry(key);
        if (entry == null) {
            entry = new AbstractMap.SimpleEntry<>(key, createPage(type, activity, url, params));
            pageStack.push(entry);
        } else {
            // Removing and pushing again moves the existing page to the top instead of keeping a
            // duplicate.
            pageStack.remove(entry);
            pageStack.push(entry);
        }
        return entry.getValue();
    }

    /**
     * Concatenates the parts before encoding. A null params is appended as the text "null", so it
     * still gives a stable key.
     */
    protected String buildKey(String... strs) {
        if (strs != null && strs.length != 0) {
            StringBuilder sb = new StringBuilder();
            for (String str : strs) {
                sb.append(str);
            }
            return UrlUtils.encode(sb.toString());
        }
        return "";
    }

    //create page
    protected PopupWebPage createPage(int type, Activity activity, String url, String params) {
        // Type 2 and type 3 choose subclasses; any other number gives the base popup.
        switch (type) {
            case 2:
                return new SecondaryPopupWebPage(activity, url, params);
            case 3:
                return new SimplePopupWebPage(activity, url, params);
            default:
                return new PopupWebPage(activity, url, params);
        }
    }

    protected Map.Entry<String, ? extends PopupWebPage> findEntry(String key) {
        for (Map.Entry<String, ? extends PopupWebPage> entry : pageStack) {
            if (entry.getKey().equals(key)) {
                return entry;
            }
        }
        return null;
    }
}
