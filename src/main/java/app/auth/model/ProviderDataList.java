/*
 * Wraps an AuthUser's phone second factors for parcelling: the list is written as field 1 of a
 * safeparcel object, and getEntries hands out a copy so callers cannot change the stored list.
 */
package app.auth.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.firebase.auth.MultiFactorInfo;
import com.google.firebase.auth.PhoneMultiFactorInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The second factors of an AuthUser, written as a safeparcel object whose field 1 is the typed
 * list that ProviderDataListCreator reads.
 */
public final class ProviderDataList implements Parcelable {

    public static final Parcelable.Creator CREATOR = new ProviderDataListCreator();

    private final List<PhoneMultiFactorInfo> entries;

    public ProviderDataList(List<PhoneMultiFactorInfo> entries) {
        // A null list becomes an empty one, so getEntries and writeToParcel never see null.
        this.entries = entries == null ? new ArrayList<>() : entries;
    }

    public List<MultiFactorInfo> getEntries() {
        return new ArrayList<>(entries);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(dest);
        // The false flag only matters for a null list, which the constructor already rules out.
        SafeParcelWriter.writeTypedList(dest, 1, entries, false);
        SafeParcelWriter.finishObjectHeader(dest, header);
    }
}
