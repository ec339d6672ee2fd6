/*
 * Rebuilds NamedCountParcelable objects from a Parcel and makes typed arrays of them for the
 * Parcelable machinery.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel creator shared by several parcelables; kind selects which one it reads. Kind 2 is
 * NamedCountParcelable, read in the order it writes: text, then count.
 */
public final class SwitchingCreator implements Parcelable.Creator {
    public final int kind;

    public SwitchingCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Parcel values are positional, so reading the int first would misread both fields.
        return new NamedCountParcelable(parcel.readString(), parcel.readInt());
    }

    @Override
    public final Object[] newArray(int size) {
        return new NamedCountParcelable[size];
    }
}
