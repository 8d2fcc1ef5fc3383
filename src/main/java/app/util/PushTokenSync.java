package app.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessaging;

import app.network.CustomerApi;
import io.ubt.alaeat.customer.manager.UserInfoManager;

/** Hands the device's push token to the platform for the stored user. */
public class PushTokenSync {

    private final Context context;

    private PushTokenSync(Context context) {
        // The application context, since the token callback may arrive after the calling screen is
        // gone.
        this.context = context.getApplicationContext();
    }

    public static PushTokenSync create(Context context) {
        return new PushTokenSync(context);
    }

    /** A new token from Firebase Messaging. */
    public void savePushToken(String token) {
        upload(token);
    }

    /** Sends the current token again (after a login or when the network is back). */
    public void syncUserPush() {
        // Only a token fetch that succeeds leads to an upload.
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(this::upload);
    }

    /** Nothing is sent without a stored user. */
    private void upload(String token) {
        UserInfoManager.UserInfo user = UserInfoManager.create(context).loadUserInfo();
        if (user == null || TextUtils.isEmpty(user.getId())) {
            return;
        }
        // The stored id text is sent as a Long.
        CustomerApi.getInstance().uploadFirebaseToken(context, Long.valueOf(user.getId()), token, null);
    }
}
