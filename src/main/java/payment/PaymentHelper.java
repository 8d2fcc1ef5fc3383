/*
 * Builds a Google Pay request from an amount, shows the pay sheet, and turns the sheet's answer
 * into a card token for the page. requestPayment must run before handleResult or handleCancel,
 * because it stores the zone that both pass back along with the token. The session token given at
 * construction becomes the gateway merchant id of every request. The wallet environment is fixed
 * when the helper is built.
 */
package payment;

import android.content.Intent;

import com.google.android.gms.wallet.AutoResolveHelper;
import com.google.android.gms.wallet.PaymentData;
import com.google.android.gms.wallet.PaymentDataRequest;
import com.google.android.gms.wallet.PaymentsClient;
import com.google.android.gms.wallet.Wallet;
import com.google.android.gms.wallet.WalletConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;

import io.ubt.alaeat.customer.Constants;
import io.ubt.alaeat.customer.activity.ABaseActivity;

/**
 * Google Pay for a page: requestPayment opens the pay sheet, whose answer comes back to the
 * screen as result 53; handleResult and handleCancel hand the card token (or none) to the page
 * function named by the payment call.
 */
public class PaymentHelper {
    private final ABaseActivity activity;
    private final String sessionToken;
    private final PaymentsClient paymentsClient;
    private String zone;

    public PaymentHelper(ABaseActivity activity, String sessionToken) {
        this.activity = activity;
        this.sessionToken = sessionToken;
        // Constants.flavor equal to 1 selects the production wallet; any other value uses the test
        // environment.
        paymentsClient = Wallet.getPaymentsClient(activity, new Wallet.WalletOptions.Builder()
                .setEnvironment(Constants.flavor == 1 ? WalletConstants.ENVIRONMENT_PRODUCTION : WalletConstants.ENVIRONMENT_TEST)
                .build());
    }

    /**
     * Throws JSONException while building the request; the zone is already stored even when it
     * throws.
     */
    public void requestPayment(BigDecimal total, String zone) throws JSONException {
        this.zone = zone;
        JSONObject card = new JSONObject()
                .put("type", "CARD")
                .put("parameters", new JSONObject()
                        .put("allowedAuthMethods", new JSONArray().put("PAN_ONLY").put("CRYPTOGRAM_3DS"))
                        .put("allowedCardNetworks", new JSONArray().put("AMEX").put("DISCOVER").put("MASTERCARD").put("VISA")))
                .put("tokenizationSpecification", new JSONObject()
                        .put("type", "PAYMENT_GATEWAY")
                        .put("parameters", new JSONObject().put("gateway", "example").put("gatewayMerchantId", sessionToken)));
        // toPlainString keeps the amount free of exponent form, so a BigDecimal of 1E+1 is sent as
        // "10".
        JSONObject request = new JSONObject()
                .put("apiVersion", 2)
                .put("apiVersionMinor", 0)
                .put("allowedPaymentMethods", new JSONArray().put(card))
                .put("transactionInfo", new JSONObject()
                        .put("totalPrice", total.toPlainString())
                        .put("totalPriceStatus", "FINAL")
                        .put("currencyCode", "USD"))
                .put("merchantInfo", new JSONObject().put("merchantName", Constants.getCurrentFlavor().getAppShowName()));
        // Nothing is returned here; the activity receives the outcome later and must route it to
        // handleResult or handleCancel.
        AutoResolveHelper.resolveTask(paymentsClient.loadPaymentData(PaymentDataRequest.fromJson(request.toString())), activity, 53);
    }

    public void handleResult(Intent data) {
        String token = null;
        try {
            // The token sits at paymentMethodData.tokenizationData.token in the reply JSON; if any
            // of those keys is missing, token stays null and the page gets the same call as a
            // cancel.
            token = new JSONObject(PaymentData.getFromIntent(data).toJson())
                    .getJSONObject("paymentMethodData").getJSONObject("tokenizationData").getString("token");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        activity.callGooglePayResult(token, zone);
    }

    public void handleCancel(String reason) {
        activity.callGooglePayResult(null, zone);
    }
}
