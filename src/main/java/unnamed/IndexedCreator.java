/*
 * Rebuilds two parcelable types from a Parcel, chosen by kind. Kind 1 reads its fields in a fixed
 * order, and every other kind reads the SafeParcelable tagged-field format. newArray follows the
 * same split.
 */
package unnamed;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Parcelable.Creator shared by several parcelables, chosen by kind: 1 reads an
 * IntentSenderRequest, 26 an ActivityResultParcel.
 */
public final class IndexedCreator implements Parcelable.Creator {
    public final int kind;

    public IndexedCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel in) {
        if (kind == 1) {
            IntentSender sender = in.readParcelable(IntentSender.class.getClassLoader());
            Intent fillIn = in.readParcelable(Intent.class.getClassLoader());
            // The reads must match the writer's order: sender, fill-in intent, then two ints
            // passed to the constructor in the order they are read.
            return new IntentSenderRequest(sender, fillIn, in.readInt(), in.readInt());
        }
        // This returns the object's end position. The loop below reads tagged fields up to it, and
        // any field absent from the parcel keeps its default of 0, 0 or null.
        int end = SafeParcelReader.validateObjectHeader(in);
        int requestCode = 0;
        int resultCode = 0;
        Intent data = null;
        while (in.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(in);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1: requestCode = SafeParcelReader.readInt(in, header); break;
                case 2: resultCode = SafeParcelReader.readInt(in, header); break;
                case 3: data = SafeParcelReader.createParcelable(in, header, Intent.CREATOR); break;
                // Unknown ids are skipped, so extra fields are tolerated. For example, fields 1=5
                // and 3=an intent give requestCode 5, resultCode 0 and that intent.
                default: SafeParcelReader.skipUnknownField(in, header);
            }
        }
        // This throws unless reading stopped exactly at the end position.
        SafeParcelReader.ensureAtEnd(in, end);
        return new ActivityResultParcel(requestCode, resultCode, data);
    }

    @Override
    public Object[] newArray(int size) {
        // Any kind other than 1 yields an ActivityResultParcel array.
        return kind == 1 ? new IntentSenderRequest[size] : new ActivityResultParcel[size];
    }
}
