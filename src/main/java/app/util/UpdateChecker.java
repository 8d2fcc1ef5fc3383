package app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.alaeat.customer.android.spotmini.R;

/**
 * The new-version prompt. Update opens the download address and keeps the prompt up; an
 * optional update also offers Later, which hands on to the callback. A forced one has no way on.
 */
public class UpdateChecker {

    private final Activity activity;

    private UpdateChecker(Activity activity) {
        this.activity = activity;
    }

    public static UpdateChecker withContext(Activity activity) {
        return new UpdateChecker(activity);
    }

    /**
     * The dialog is built on the activity passed here, not the one given to withContext.
     */
    public AlertDialog showUpdateDialog(Activity activity, boolean force, final String url, final UpdateCallback callback) {
        // Not cancelable, so back and outside taps do nothing. A forced prompt can only be
        // answered with Update, which keeps it up.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(R.string.update_title)
                .setMessage(force ? R.string.update_message_forced : R.string.update_message)
                .setCancelable(false)
                .setPositiveButton(R.string.update_now, null);
        if (!force) {
            // Only an optional update gets Later; tapping it closes the dialog and then calls
            // onSkip.
            builder.setNegativeButton(R.string.update_later, (dialog, which) -> callback.onSkip());
        }
        // show() creates the buttons, so getButton returns a button only after it.
        AlertDialog dialog = builder.show();
        // Set after show() so that the button does not close the dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> openDownload(activity, url));
        return dialog;
    }

    private static void openDownload(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // When no app can open the url, the prompt simply stays up.
            LogUtils.logException("no app opens " + url, e);
        }
    }

    public interface UpdateCallback {
        void onSkip();
    }
}
