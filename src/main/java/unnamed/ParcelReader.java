/*
 * A stateless static helper that reads one optional object from a parcel.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads what a binder call wrote with a presence flag: 0 means null, otherwise the creator reads
 * the object (play-services' parcel reader helper).
 */
public final class ParcelReader {
    private ParcelReader() {
    }

    public static Object readParcelable(Parcel parcel, Parcelable.Creator creator) {
        // The flag int is consumed either way. On 0 the creator is never called, and the read
        // position stays just after the flag.
        if (parcel.readInt() == 0) {
            return null;
        }
        return creator.createFromParcel(parcel);
    }
}
