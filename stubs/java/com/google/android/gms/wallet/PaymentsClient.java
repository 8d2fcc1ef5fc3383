// Stand-in for Google Pay's PaymentsClient (not served here): a billing stand-in. The pay sheet answers unpaid (cancelled) unless a test's own call to setNextResult sets another answer.
package com.google.android.gms.wallet;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class PaymentsClient {

    private static Task<PaymentData> nextResult;

    private final Wallet.WalletOptions options;

    PaymentsClient(Wallet.WalletOptions options) {
        this.options = options;
    }

    /** Stand-in only, for a test's own call: what the next pay sheet answers (e.g. Tasks.forResult(PaymentData.fromJson(..))); used once. */
    public static synchronized void setNextResult(Task<PaymentData> result) {
        nextResult = result;
    }

    /** The device can show the sheet; whether it pays is up to loadPaymentData. */
    public Task<Boolean> isReadyToPay(IsReadyToPayRequest request) {
        // Always true here, ignoring the request; the real client asks Google Play services.
        return Tasks.forResult(true);
    }

    public Task<PaymentData> loadPaymentData(PaymentDataRequest request) {
        synchronized (PaymentsClient.class) {
            Task<PaymentData> result = nextResult != null ? nextResult : Tasks.<PaymentData>forCanceled();
            nextResult = null;
            return result;
        }
    }
}
