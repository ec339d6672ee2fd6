/*
 * Immutable record of five ints, two longs and two strings that writes itself in the
 * SafeParcelable format under field numbers 1 to 9. writeToParcel brackets the fields in an object
 * header, and finishObjectHeader fills in the length once the last field is written. CREATOR is
 * the Parcelable.Creator used to rebuild instances, built as SafeParcelCreator(17).
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class ParcelableSession extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ParcelableSession> CREATOR = new SafeParcelCreator(17);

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
        // The returned position must reach finishObjectHeader after the last field, so that
        // readers can find where the object ends.
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        // Each primitive is preceded by its header: byte width (4 for int, 8 for long) << 16 | field.
        // The numbers 1 to 9 must stay stable for readers.
        parcel.writeInt(4 << 16 | 1);
        parcel.writeInt(this.firstValue);
        parcel.writeInt(4 << 16 | 2);
        parcel.writeInt(this.secondValue);
        parcel.writeInt(4 << 16 | 3);
        parcel.writeInt(this.thirdValue);
        // 8 << 16 | 4 is 0x80004: the width 8 sits in the high half and field 4 in the low half.
        parcel.writeInt(8 << 16 | 4);
        parcel.writeLong(this.firstLong);
        parcel.writeInt(8 << 16 | 5);
        parcel.writeLong(this.secondLong);
        // SafeParcelWriter writes each string's own header, and with writeNull false a null string
        // writes no field at all.
        SafeParcelWriter.writeString(parcel, 6, this.firstText, false);
        SafeParcelWriter.writeString(parcel, 7, this.secondText, false);
        parcel.writeInt(4 << 16 | 8);
        parcel.writeInt(this.fourthValue);
        parcel.writeInt(4 << 16 | 9);
        parcel.writeInt(this.fifthValue);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
