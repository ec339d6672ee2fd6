package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Immutable record written into a Parcel. The nine values have no checks, and both strings may be
 * passed as given.
 */
public final class ParcelableSession extends H {
    public static final Parcelable.Creator<ParcelableSession> CREATOR = new d1(17);

    public final int firstValue;
    public final int secondValue;
    public final int thirdValue;
    public final long firstLong;
    public final long secondLong;
    public final String firstText;
    public final String secondText;
    public final int fourthValue;
    public final int fifthValue;

    public ParcelableSession(int firstValue, int secondValue, int thirdValue, long firstLong, long secondLong, String firstText, String secondText, int fourthValue, int fifthValue) {
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
        this.firstLong = firstLong;
        this.secondLong = secondLong;
        this.firstText = firstText;
        this.secondText = secondText;
        this.fourthValue = fourthValue;
        this.fifthValue = fifthValue;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // The start value returned here must be handed to the closing call on the last line, with
        // every field written in between.
        int start = ArrayUtils.X(parcel, 20293);
        // Each primitive is preceded by its field number and byte width, 4 for int and 8 for long.
        // The numbers 1 to 9 must stay stable for readers.
        ArrayUtils.Z(parcel, 1, 4);
        parcel.writeInt(this.firstValue);
        ArrayUtils.Z(parcel, 2, 4);
        parcel.writeInt(this.secondValue);
        ArrayUtils.Z(parcel, 3, 4);
        parcel.writeInt(this.thirdValue);
        ArrayUtils.Z(parcel, 4, 8);
        parcel.writeLong(this.firstLong);
        ArrayUtils.Z(parcel, 5, 8);
        parcel.writeLong(this.secondLong);
        ArrayUtils.U(parcel, 6, this.firstText);
        ArrayUtils.U(parcel, 7, this.secondText);
        ArrayUtils.Z(parcel, 8, 4);
        parcel.writeInt(this.fourthValue);
        ArrayUtils.Z(parcel, 9, 4);
        parcel.writeInt(this.fifthValue);
        ArrayUtils.Y(parcel, start);
    }
}
