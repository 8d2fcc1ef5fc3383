package jsbridge;

import android.content.Context;
import android.webkit.JavascriptInterface;

import app.util.PrefsStore;

/**
 * The "cookie" interface of the pages: values kept for the pages in PrefsStore (e.g. the
 * selectedShop the store screens put there).
 */
public class CookieJsBridge {
    private final Context context;

    public CookieJsBridge(Context context) {
        this.context = context;
    }

    /**
     * Called by page script on the WebView's JavaScript thread, not the main thread.
     */
    @JavascriptInterface
    public String getCookie(String key) {
        return PrefsStore.getInstance().getString(context, key);
    }

    @JavascriptInterface
    public void setCookie(String key, String value) {
        // The value is shared with native screens that read the same PrefsStore key.
        PrefsStore.getInstance().putString(context, key, value);
    }
}
