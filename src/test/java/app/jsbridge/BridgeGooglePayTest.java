/*
 * Drives the checkout page's Google Pay flow through the bridge: setUp runs googlePayInit, then
 * each test sends googlePayAuth with a total and reads the script answered to the page. The
 * PaymentsClient stub takes its next payment result from setNextResult, so a test decides whether
 * the sheet ends paid. A paid result passes its gateway token to the callback, while an unpaid
 * sheet or a zero total calls it with no argument.
 */
package app.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.wallet.PaymentData;
import com.google.android.gms.wallet.PaymentsClient;

import io.ubt.alaeat.customer.TestHost;
import io.ubt.alaeat.customer.activity.ABaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Plays the checkout page paying with Google Pay: init with the session token, then auth with the total. */
@RunWith(RobolectricTestRunner.class)
public class BridgeGooglePayTest {
    private ABaseActivity activity;

    @Before
    public void setUp() {
        // Results pass BaseActivity's Facebook check, which needs the SDK started as the app starts it.
        TestHost.facebookSdk();
        activity = Robolectric.buildActivity(ABaseActivity.class, new Intent(RuntimeEnvironment.getApplication(), ABaseActivity.class)
                .putExtra("url", "file:///android_asset/page/view/checkout.html")).setup().get();
        // Init runs before every test so googlePayAuth finds the payment client set up; here the
        // callBack field carries a session value instead of a function name.
        pay("{\"method\":\"googlePayInit\",\"data\":{},\"callBack\":\"SESSION-1001\"}");
    }

    private String pay(String request) {
        activity.webView.getSdkJsInterface().method(request);
        ShadowLooper.idleMainLooper();
        return shadowOf(activity.webView).getLastEvaluatedJavascript();
    }

    @Test
    public void paidResultHandsItsTokenToThePage() {
        PaymentsClient.setNextResult(Tasks.forResult(PaymentData.fromJson(
                "{\"paymentMethodData\":{\"tokenizationData\":{\"type\":\"PAYMENT_GATEWAY\",\"token\":\"tok_'visa'_42\"}}}")));
        // The single quotes in the token come back escaped with backslashes, so the JavaScript
        // string literal is not cut short.
        assertEquals("javascript:onPaid('tok_\\'visa\\'_42');",
                pay("{\"method\":\"googlePayAuth\",\"data\":{\"payAmount\":12.50},\"callBack\":\"onPaid\"}"));
    }

    @Test
    public void unpaidSheetAnswersWithNoToken() {
        // No result is queued with setNextResult here, so the sheet does not end paid and the
        // callback gets an empty argument list.
        assertEquals("javascript:onPaid();", pay("{\"method\":\"googlePayAuth\",\"data\":{\"payAmount\":12.50},\"callBack\":\"onPaid\"}"));
    }

    @Test
    public void zeroTotalShowsTheNoticeAndAnswersWithNoToken() {
        // A total of 0 brings up a notice whose text is the google_pay_tips_msg string.
        pay("{\"method\":\"googlePayAuth\",\"data\":{\"payAmount\":0},\"callBack\":\"onPaid\"}");
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(com.alaeat.customer.android.spotmini.R.string.google_pay_tips_msg),
                shadowOf(notice).getMessage().toString());

        // Pressing the positive button and idling the looper lets the answer reach the page, still
        // without a token.
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:onPaid();", shadowOf(activity.webView).getLastEvaluatedJavascript());
    }
}
