/*
 * Rebuilds an AuthUser from a safeparcel object: the reader walks the parcel's fields up to the
 * end the object header gives, fills one local per known field id, and passes all twelve to the
 * AuthUser constructor. Fields can come in any order, and a field that is absent keeps its
 * default, null or false.
 */
package app.auth.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.firebase_auth_api.pm;
import com.google.firebase.auth.internal.TokenRecord;

import java.util.List;

/**
 * Reads the safeparcel object AuthUser.writeToParcel writes, field ids 1 to 12; unknown ids are
 * skipped.
 */
public final class AuthUserCreator implements Parcelable.Creator<AuthUser> {
    @Override
    public AuthUser createFromParcel(Parcel parcel) {
        // Checks the object header and returns the parcel position where this object ends; the
        // loop below stops there.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        pm accountInfo = null;
        ProviderUserInfo primaryProvider = null;
        String appName = null;
        String userType = null;
        List<ProviderUserInfo> providerUserInfos = null;
        List<String> providerIds = null;
        String apiVersion = null;
        Boolean anonymousFlag = null;
        UserMetadata metadata = null;
        boolean newUser = false;
        TokenRecord tokenRecord = null;
        ProviderDataList providerData = null;
        // Each pass reads one field header, whose id chooses the slot and whose size lets an
        // unknown field be skipped; a parcel holding only fields 3 and 10 yields an AuthUser with
        // just appName and newUser set.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1: accountInfo = SafeParcelReader.createParcelable(parcel, header, pm.CREATOR); break;
                case 2: primaryProvider = SafeParcelReader.createParcelable(parcel, header, ProviderUserInfo.CREATOR); break;
                case 3: appName = SafeParcelReader.createString(parcel, header); break;
                case 4: userType = SafeParcelReader.createString(parcel, header); break;
                case 5: providerUserInfos = SafeParcelReader.createTypedList(parcel, header, ProviderUserInfo.CREATOR); break;
                case 6: providerIds = SafeParcelReader.createStringList(parcel, header); break;
                case 7: apiVersion = SafeParcelReader.createString(parcel, header); break;
                case 8: anonymousFlag = SafeParcelReader.readBooleanObject(parcel, header); break;
                case 9: metadata = SafeParcelReader.createParcelable(parcel, header, UserMetadata.CREATOR); break;
                case 10: newUser = SafeParcelReader.readBoolean(parcel, header); break;
                case 11: tokenRecord = SafeParcelReader.createParcelable(parcel, header, TokenRecord.CREATOR); break;
                case 12: providerData = (ProviderDataList) SafeParcelReader.createParcelable(parcel, header, ProviderDataList.CREATOR); break;
                default: SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        // Throws if the reads did not stop exactly at the object's end, so a short or overlong
        // field does not pass unnoticed.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new AuthUser(accountInfo, primaryProvider, appName, userType, providerUserInfos, providerIds,
                apiVersion, anonymousFlag, metadata, newUser, tokenRecord, providerData);
    }

    @Override
    public AuthUser[] newArray(int size) {
        return new AuthUser[size];
    }
}
