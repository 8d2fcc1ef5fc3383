/*
 * Drives popup page start-up after each page load. It dismisses the loading indicator, then waits
 * 100 ms, or 450 ms on devices whose brand contains "Meizu". After the delay it fills default and
 * user data and calls the page's Global.init, passing params when there are any.
 */
package app.popup;

import android.os.Build;
import android.os.Handler;
import android.webkit.WebView;

import io.ubt.alaeat.customer.view.WebViewPage;

class PopupWebViewClient extends WebViewPage.WebViewPageClient {
    final PopupWebPage popupPage;

    PopupWebViewClient(PopupWebPage view) {
        // WebViewPageClient is an inner class of WebViewPage, so it must be created with the popup
        // as its enclosing instance.
        view.super();
        this.popupPage = view;
    }

    private void injectGlobalInit() {
        popupPage.dismissLoading();
        popupPage.setDefaultData();
        // set value
        popupPage.setUserDefaultData(popupPage.context);
        String params = popupPage.params;
        if (params != null && !params.equals("")) {
            // Puts a backslash before each single quote. For example it's becomes it\'s. The
            // params text is then placed directly into the call as a JavaScript expression.
            params=params.replaceAll("'","\\\\'");
            String data="javascript:Global.init("+params+")";
            popupPage.evaluateJavascript(data, s -> {
                onInitResult(s);
            });

        } else {
            popupPage.evaluateJavascript("javascript:Global.init();", s -> {
                onInitNoParamsResult(s);
            });
        }
    }

    @Override
    public void onPageFinished(WebView webView, String str) {
        popupPage.dismissLoading();
        int delayMillis = 100;
        if (Build.BRAND.contains("Meizu")) {
            delayMillis = 450;
        }
        // The Handler is bound to the looper of the thread running onPageFinished, so the init
        // runs on that same thread.
        new Handler().postDelayed(() -> {
            injectGlobalInit();
        }, delayMillis);
    }

    private static void onInitNoParamsResult(String s) {
    }

    private static void onInitResult(String s) {

    }
}
