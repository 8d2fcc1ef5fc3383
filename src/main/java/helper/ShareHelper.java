/*
 * Shares a title and a URL as plain text through a system chooser, opened with enter and exit
 * animations from ThemeResolver.
 */
package helper;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;

import app.util.ThemeResolver;

public class ShareHelper {

    public static void shareText(Context context, String title, String url) {
        if (title == null) {
            title = "";
        }
        if (url == null) {
            url = "";
        }
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // A null title or URL was turned into an empty string above, so neither prints as "null";
        // when both are null the text is a single space.
        shareIntent.putExtra(Intent.EXTRA_TEXT, title + " " + url);
        shareIntent.setType("text/plain");
        Intent chooseIntent = Intent.createChooser(shareIntent, title);
        context.startActivity(chooseIntent, ActivityOptions.makeCustomAnimation(context, ThemeResolver.getInstance().getAnimRes(7), ThemeResolver.getInstance().getAnimRes(0)).toBundle());
    }
}
