package app.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** URL text helpers. */
public class UrlUtils {

    /** The text form-encoded as UTF-8. */
    public static String encode(String text) {
        try {
            // Form encoding turns a space into "+". UTF-8 is always supported, so this exception
            // is not expected.
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
