/*
 * Parcelable creator whose methods build SavedState objects whatever the kind. The two-argument
 * createFromParcel does the reading, and the one-argument form delegates to it.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel creator shared by several saved states; kind selects which one it reads. Kind 5 is
 * SavedState: the superclass state, then position, offset and childState in the order it writes.
 */
public final class StateCreator implements Parcelable.ClassLoaderCreator {
    public final int kind;

    public StateCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object createFromParcel(Parcel parcel, ClassLoader classLoader) {
        // The constructor reads the superclass state first, which leaves the parcel at position.
        // Reordering any later read misaligns every value read after it.
        SavedState state = new SavedState(parcel, classLoader);
        state.position = parcel.readInt();
        state.offset = parcel.readInt();
        state.childState = parcel.readParcelable(classLoader);
        return state;
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The null loader is passed as is to both the SavedState constructor and readParcelable.
        return createFromParcel(parcel, null);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SavedState[size];
    }
}
