/*
 * Rebuilds a ProviderDataList from a safe-parcel by reading field headers until the end position
 * given by the object header, then checking that the parcel stopped exactly there.
 */
package app.auth.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.firebase.auth.PhoneMultiFactorInfo;

import java.util.ArrayList;

public final class ProviderDataListCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        ArrayList arrayList = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            // Only field 1 holds the phone entries and any other ID is skipped, so a parcel
            // without field 1 yields a ProviderDataList holding a null list.
            if (SafeParcelReader.getFieldId(header) != 1) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                arrayList = SafeParcelReader.createTypedList(parcel, header, PhoneMultiFactorInfo.CREATOR);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ProviderDataList(arrayList);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ProviderDataList[size];
    }
}
