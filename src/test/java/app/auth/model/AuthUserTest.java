/*
 * Runs AuthUser under Robolectric with a real FirebaseApp. It checks that a parcel round trip
 * keeps every field the user carries, and how the anonymous flag follows the sign-in provider of
 * each token that is set. token builds the token text the user parses, and provider builds one
 * profile entry whose name, photo and email all derive from its uid.
 */
package app.auth.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;
import android.os.Parcel;
import android.util.Base64;

import com.google.android.gms.internal.firebase_auth_api.pm;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.PhoneMultiFactorInfo;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AuthUserTest {

    private static pm token(String provider, String tenant) {
        String claims = "{\"firebase\":{\"sign_in_provider\":\"" + provider + "\",\"tenant\":\"" + tenant + "\"}}";
        // Unpadded, unwrapped URL-safe base64 is the encoding of a JWT's middle segment, the one
        // that holds the claims.
        int flags = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
        return new pm("header." + Base64.encodeToString(claims.getBytes(StandardCharsets.UTF_8), flags) + ".signature");
    }

    private static ProviderUserInfo provider(String uid, String providerId) {
        return new ProviderUserInfo(uid, providerId, "Ann " + uid, "https://img.example/" + uid, uid + "@mail", null);
    }

    @Test
    public void survivesAParcelWithItsPrimaryProviderTokenAndFlags() {
        FirebaseApp app = FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        // The google.com entry comes first and the firebase entry second; the asserts expect uid
        // and photo from the firebase entry, while provider ids list only google.com.
        AuthUser user = new AuthUser(app, Arrays.asList(provider("g-1", "google.com"), provider("u-1", "firebase")));
        user.setAccountInfo(token("password", "t-9"));
        user.setMetadata(new UserMetadata(20L, 10L));
        user.setNewUser(true);
        user.setProviderData(Collections.singletonList(new PhoneMultiFactorInfo("m-1", "+100")));

        Parcel parcel = Parcel.obtain();
        user.writeToParcel(parcel, 0);
        // Rewinds before reading; otherwise createFromParcel would start after the written data.
        parcel.setDataPosition(0);
        AuthUser back = AuthUser.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals("u-1", back.getUid());
        assertEquals(Uri.parse("https://img.example/u-1"), back.getPhotoUrl());
        assertEquals(Collections.singletonList("google.com"), back.getProviderIds());
        assertEquals(2, back.getUserInfos().size());
        assertEquals("t-9", back.getTenantId());
        assertFalse(back.isAnonymous());
        assertTrue(back.isNewUser());
        assertEquals(1, back.getProviderData().size());
        // The second UserMetadata argument, 10, is what comes back as the creation time.
        assertEquals(10L, back.getMetadata().getCreationTimestamp());
        // assertSame requires the parcel to restore the very same FirebaseApp instance, not an
        // equal one.
        assertSame(app, back.getApp());
    }

    @Test
    public void aSingleProviderIsAnonymousUntilACustomTokenAndStaysNotAnonymous() {
        AuthUser user = new AuthUser(FirebaseApp.initializeApp(RuntimeEnvironment.getApplication()),
                Collections.singletonList(provider("u-2", "firebase")));
        user.setAccountInfo(token("anonymous", "t"));
        assertTrue(user.isAnonymous());

        user.setAccountInfo(token("custom", "t"));
        assertFalse(user.isAnonymous());

        // Once a custom token has cleared the flag, a later anonymous token does not set it again.
        user.setAccountInfo(token("anonymous", "t"));
        assertFalse(user.isAnonymous());
    }
}
