/*
 * View saved state that adds a position, an offset and a nested child Parcelable to the base
 * state; the StateCreator built with 5 serves as its CREATOR.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public final class SavedState extends View.BaseSavedState {
    public static final Parcelable.Creator<SavedState> CREATOR = new StateCreator(5);
    public Parcelable childState;
    public int offset;
    public int position;

    public SavedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
    }

    public SavedState(Parcelable superState) {
        super(superState);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The base state goes first, followed by position, offset and the child state in that
        // order, so a reader of this parcel has to take them in the same sequence.
        super.writeToParcel(parcel, flags);
        parcel.writeInt(this.position);
        parcel.writeInt(this.offset);
        parcel.writeParcelable(this.childState, flags);
    }
}
