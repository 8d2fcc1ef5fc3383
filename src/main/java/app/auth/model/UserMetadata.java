/*
 * Carries an AuthUser's last sign-in and creation times as epoch milliseconds and parcels them as
 * two longs, last sign-in first.
 */
package app.auth.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.auth.FirebaseUserMetadata;

/**
 * When an AuthUser last signed in and was created, in epoch milliseconds.
 */
public final class UserMetadata implements FirebaseUserMetadata, Parcelable {

    public static final Parcelable.Creator<UserMetadata> CREATOR = new Parcelable.Creator<UserMetadata>() {
        @Override
        public UserMetadata createFromParcel(Parcel in) {
            // Reads last sign-in, then creation, the order writeToParcel writes; reading them the
            // other way round would swap the times, e.g. a creation time of 1000 would show as the
            // last sign-in.
            return new UserMetadata(in.readLong(), in.readLong());
        }

        @Override
        public UserMetadata[] newArray(int size) {
            return new UserMetadata[size];
        }
    };

    private final long lastSignInTimestamp;
    private final long creationTimestamp;

    /**
     * No check that creation comes before last sign-in; both values are kept as given.
     */
    public UserMetadata(long lastSignInTimestamp, long creationTimestamp) {
        this.lastSignInTimestamp = lastSignInTimestamp;
        this.creationTimestamp = creationTimestamp;
    }

    @Override
    public long getLastSignInTimestamp() {
        return lastSignInTimestamp;
    }

    @Override
    public long getCreationTimestamp() {
        return creationTimestamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(lastSignInTimestamp);
        dest.writeLong(creationTimestamp);
    }
}
