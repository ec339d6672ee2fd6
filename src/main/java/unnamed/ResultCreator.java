/*
 * Rebuilds a StatusResult from a safe-parcelable parcel. It reads tagged fields until the object's
 * end and hands the string and the string list to the constructor.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

/**
 * Parcel creator shared by several safe-parcelable results; kind selects which one it reads. Kind 27
 * is StatusResult: field 1 the string list, field 2 the string.
 */
public final class ResultCreator implements Parcelable.Creator {
    public final int kind;

    public ResultCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // validateObjectHeader returns the position where this object's data ends. The loop stops
        // there, so any bytes after the object are left for the caller.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        ArrayList list = null;
        String str = null;
        // Fields may arrive in any order. An absent field stays null, and an unknown id is skipped
        // by its length, so an extra field does not break the read.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int field = SafeParcelReader.getFieldId(header);
            if (field == 1) {
                list = SafeParcelReader.createStringList(parcel, header);
            } else if (field == 2) {
                str = SafeParcelReader.createString(parcel, header);
            } else {
                SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        // Throws if the last field read ran past the object's end, so a corrupt length is caught
        // here.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // The constructor takes the string first and the list second, which is the reverse of
        // their field ids.
        return new StatusResult(str, list);
    }

    @Override
    public final Object[] newArray(int size) {
        return new StatusResult[size];
    }
}
