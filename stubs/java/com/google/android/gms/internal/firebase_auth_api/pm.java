// Stand-in for Firebase Auth's token response (not served here; "pm" is its minified name): Y() the ID token, d0() the response as JSON.
package com.google.android.gms.internal.firebase_auth_api;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;

public class pm implements Parcelable {

    public static final Parcelable.Creator<pm> CREATOR = new Parcelable.Creator<pm>() {
        @Override
        public pm createFromParcel(Parcel in) {
            return new pm(in.readString());
        }

        @Override
        public pm[] newArray(int size) {
            return new pm[size];
        }
    };

    private final String idToken;

    public pm(String idToken) {
        this.idToken = idToken;
    }

    public String Y() {
        return idToken;
    }

    public String d0() {
        // Holds only access_token, unlike the real, fuller response JSON.
        return new JSONObject().fluentPut("access_token", idToken).toJSONString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(idToken);
    }
}
