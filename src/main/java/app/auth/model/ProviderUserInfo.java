/*
 * Holds one sign-in provider's profile of an AuthUser as six strings and parcels them in a plain,
 * fixed order: writeToParcel writes uid, provider id, display name, photo URL, email and phone
 * number, and CREATOR reads them back in that same order.
 */
package app.auth.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.auth.UserInfo;

/**
 * One sign-in provider's profile of an AuthUser; the photo URL is kept as text.
 */
public final class ProviderUserInfo implements UserInfo, Parcelable {

    public static final Parcelable.Creator<ProviderUserInfo> CREATOR = new Parcelable.Creator<ProviderUserInfo>() {
        @Override
        public ProviderUserInfo createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the six readString calls line up with the
            // constructor's parameters in the order writeToParcel wrote them.
            return new ProviderUserInfo(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public ProviderUserInfo[] newArray(int size) {
            return new ProviderUserInfo[size];
        }
    };

    private final String uid;
    private final String providerId;
    private final String displayName;
    private final String photoUrl;
    private final String email;
    private final String phoneNumber;

    public ProviderUserInfo(String uid, String providerId, String displayName, String photoUrl, String email, String phoneNumber) {
        this.uid = uid;
        this.providerId = providerId;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
        this.email = email;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public String getProviderId() {
        return providerId;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public Uri getPhotoUrl() {
        // Null stays null rather than becoming a Uri; any other text is parsed anew on each call,
        // and Uri.parse does not reject malformed text.
        return photoUrl == null ? null : Uri.parse(photoUrl);
    }

    @Override
    public String getEmail() {
        return email;
    }

    @Override
    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match CREATOR; swapping two of these lines would swap those two fields
        // when read back.
        dest.writeString(uid);
        dest.writeString(providerId);
        dest.writeString(displayName);
        dest.writeString(photoUrl);
        dest.writeString(email);
        dest.writeString(phoneNumber);
    }
}
