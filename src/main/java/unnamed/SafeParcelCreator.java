/*
 * Rebuilds a ParcelableSession from a safe-parcelable parcel. It scans tagged fields up to the
 * object's end, keeps each one by its id and passes all nine to the constructor in id order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Parcel creator shared by several safe parcelables; kind selects which one it reads. Kind 17 is
 * ParcelableSession, fields 1 to 9 in the order it writes them.
 */
public final class SafeParcelCreator implements Parcelable.Creator {
    public final int kind;

    public SafeParcelCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Each local starts at 0 or null, and the result keeps that value for any field the writer
        // left out.
        int firstValue = 0, secondValue = 0, thirdValue = 0, fourthValue = 0, fifthValue = 0;
        long firstLong = 0L, secondLong = 0L;
        String firstText = null, secondText = null;
        // Fields are matched by id, not by position, so they can come in any order. Ids 1 to 3, 8
        // and 9 are ints, 4 and 5 are longs, and 6 and 7 are strings.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1: firstValue = SafeParcelReader.readInt(parcel, header); break;
                case 2: secondValue = SafeParcelReader.readInt(parcel, header); break;
                case 3: thirdValue = SafeParcelReader.readInt(parcel, header); break;
                case 4: firstLong = SafeParcelReader.readLong(parcel, header); break;
                case 5: secondLong = SafeParcelReader.readLong(parcel, header); break;
                case 6: firstText = SafeParcelReader.createString(parcel, header); break;
                case 7: secondText = SafeParcelReader.createString(parcel, header); break;
                case 8: fourthValue = SafeParcelReader.readInt(parcel, header); break;
                case 9: fifthValue = SafeParcelReader.readInt(parcel, header); break;
                // An unknown id is skipped by its stored length, so a parcel with extra fields
                // still parses.
                default: SafeParcelReader.skipUnknownField(parcel, header); break;
            }
        }
        // Throws if reading overran the end returned by validateObjectHeader, rather than handing
        // back a session built from misaligned fields.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Example: a parcel holding only field 2 = 5 and field 6 = "x" yields ParcelableSession(0,
        // 5, 0, 0, 0, "x", null, 0, 0).
        return new ParcelableSession(firstValue, secondValue, thirdValue, firstLong, secondLong, firstText, secondText, fourthValue, fifthValue);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ParcelableSession[size];
    }
}
