/*
 * Builds a dialog without a title bar from the dialog_custom layout. It fills five text views
 * through one helper that also shows or hides each view. A view is visible only while its text is
 * non-empty, so a caller hides any part by setting null or empty text.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.alaeat.customer.android.spotmini.R;

/**
 * A message dialog: a title, a message (or a top and a bottom message) and up to two buttons.
 * Each part shows once it is set, before or after show(); an empty title stays hidden.
 */
public class CustomDialog extends Dialog {
    private final TextView titleView;
    private final TextView messageView;
    private final TextView bottomMessageView;
    private final TextView negativeButton;
    private final TextView positiveButton;

    public CustomDialog(Context context) {
        super(context);
        // Must come before setContentView, because the platform rejects window features requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom);
        titleView = findViewById(R.id.dialogTitle);
        messageView = findViewById(R.id.dialogMessage);
        bottomMessageView = findViewById(R.id.dialogBottomMessage);
        negativeButton = findViewById(R.id.dialogNegativeBtn);
        positiveButton = findViewById(R.id.dialogPositiveBtn);
    }

    private static void setText(TextView view, CharSequence text) {
        view.setText(text);
        // Null and empty text both set the view to GONE, so it takes no space in the layout.
        view.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public void setTitle(String title) {
        setText(titleView, title);
    }

    public void setMessage(String message) {
        setText(messageView, message);
    }

    public void setTextContent(String title, String message) {
        setTitle(title);
        setMessage(message);
    }

    public void setSpannableContent(String title, SpannableString message) {
        setTitle(title);
        setText(messageView, message);
    }

    /**
     * Uses the same view as setMessage, so the top message and the plain message replace each
     * other.
     */
    public void setTopMessage(Spanned message) {
        setText(messageView, message);
    }

    public void setBottomMessage(Spanned message) {
        setText(bottomMessageView, message);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        setText(negativeButton, text);
        // The listener is set even when the button is hidden, and nothing here dismisses the
        // dialog on click.
        negativeButton.setOnClickListener(listener);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        setText(positiveButton, text);
        positiveButton.setOnClickListener(listener);
    }
}
