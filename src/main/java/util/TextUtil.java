package util;

import android.text.Html;

public class TextUtil {

    /**
     * Announcement texts carry simple HTML markup; null reads as empty.
     */
    public static CharSequence format(String text) {
        // Tags such as <b> become styling; null gives an empty text instead of throwing.
        return text == null ? "" : Html.fromHtml(text);
    }
}
