/*
 * Shows a modal date picker preset from a month/day/year string and capped at the current time. On
 * confirm, it sends the chosen date as eight digits to a named JavaScript function in a
 * WebViewPage. The call is posted to the UI thread. Cancel closes the dialog without calling the
 * page.
 */
package app.popup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;

import com.alaeat.customer.android.spotmini.R;

import io.ubt.alaeat.customer.view.WebViewPage;
import app.util.DialogUtils;

public class DatePickerDialogHelper {

    /**
     * Replaced by each call to showDatePicker, so it holds only the most recently inflated layout.
     */
    private View dialogView;

    public void showDatePicker(final Context mContext, final WebViewPage webViewPage, final String onSuccess, String defaultValue) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // mContext must be an Activity; any other Context fails this cast with ClassCastException.
        dialogView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.date_dialog, null);
        final DatePicker datePicker = dialogView.findViewById(R.id.date_picker);
        // defaultValue must have at least three slash-separated numbers, month first. For example
        // "03/07/2021" gives year 2021, month index 2 (the picker counts from 0), and day 7. A
        // null or shorter value throws before the dialog appears.
        String[] split = defaultValue.split("/");
        datePicker.init(new Integer(split[2]), new Integer(split[0]) - 1, new Integer(split[1]), new DatePicker.OnDateChangedListener() {
            public void onDateChanged(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
            }
        });
        //setting max
        datePicker.setMaxDate(System.currentTimeMillis());

        builder.setView(dialogView);
        builder.setTitle(mContext.getResources().getString(R.string.picker_date_title));
        builder.setPositiveButton(mContext.getResources().getString(R.string.btn_confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                int day = datePicker.getDayOfMonth();
                int year = datePicker.getYear();
                // The picker month is zero-based, so March comes back as 2 and becomes 3.
                int month = datePicker.getMonth() + 1;
                String monthS = month + "";
                if (month < 10) {
                    monthS = "" + "0" + month;
                }
                String monthDayS;
                String resultDate;
                if (day < 10) {
                    monthDayS = monthS + "0" + day;
                } else {
                    monthDayS = monthS + day;
                }
                // Produces month, day, year with no separators. For example March 7 2021 gives
                // "03" + "07" + "2021" = "03072021".
                resultDate = monthDayS + year;

                // An empty or null callback name means the choice is not sent anywhere.
                if (!TextUtils.isEmpty(onSuccess)) {
                    ((Activity) mContext).runOnUiThread(() -> {
                        callJavascript(webViewPage, onSuccess, resultDate);
                    });
                }
            }
        });
        //取消
        builder.setNegativeButton(mContext.getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
        DialogUtils.styleWindow(alert.getWindow());

    }

    private static void callJavascript(WebViewPage webViewPage, final String methodName, final String params) {
        // For the example date this builds "javascript:fn('03072021');". The value goes inside
        // single quotes as given.
        String methodCall = "javascript:" + methodName + "('" + params + "');";
        webViewPage.evaluateJavascript(methodCall, s -> {
            onJsResult(s);
        });

    }

    /**
     * The script's return value is received and ignored.
     */
    private static void onJsResult(String s) {
    }

}
