// Stand-in for the token record Firebase Auth keeps on a user (not served here; its real class name is obfuscated): carried through a Parcel, no member is read.
package com.google.firebase.auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

public class TokenRecord implements Parcelable {

    public static final Parcelable.Creator<TokenRecord> CREATOR = new Parcelable.Creator<TokenRecord>() {
        @Override
        public TokenRecord createFromParcel(Parcel in) {
            return new TokenRecord();
        }

        @Override
        public TokenRecord[] newArray(int size) {
            return new TokenRecord[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
