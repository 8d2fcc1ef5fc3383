package app.auth.model;

import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Reads the claims of a JWT (its middle, base64url part) without checking the signature.
 */
final class TokenDecoder {

    static final class Token {
        private final JSONObject claims;

        Token(JSONObject claims) {
            this.claims = claims;
        }

        Map<String, Object> getClaims() {
            return claims;
        }

        /** The "sign_in_provider" of the "firebase" claim, or null. */
        String getProvider() {
            // Null when the token has no "firebase" claim; a missing "sign_in_provider" also gives
            // null.
            JSONObject firebase = claims.getJSONObject("firebase");
            return firebase == null ? null : firebase.getString("sign_in_provider");
        }
    }

    /** A null or malformed token gives empty claims. */
    static Token decode(String jwt) {
        // The dot is escaped because split takes a regex. "a.b.c" gives three parts, and the
        // claims are in parts[1].
        String[] parts = jwt == null ? new String[0] : jwt.split("\\.");
        JSONObject claims = null;
        if (parts.length >= 2) {
            try {
                // URL-safe, with no padding and no line breaks, as JWT segments are encoded.
                byte[] json = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
                claims = JSON.parseObject(new String(json, StandardCharsets.UTF_8));
            } catch (RuntimeException e) {
                claims = null;
            }
        }
        return new Token(claims == null ? new JSONObject() : claims);
    }
}
