package app.popup;

import android.app.Activity;

/**
 * The popup PopupManager opens for type 2 (pages handed over as HTML, e.g. from a notice).
 */
public class SecondaryPopupWebPage extends PopupWebPage {
    /**
     * Passes everything to PopupWebPage unchanged; only the class differs.
     */
    protected SecondaryPopupWebPage(Activity activity, String url, String params) {
        super(activity, url, params);
    }
}
