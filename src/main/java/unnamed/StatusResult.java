package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

public final class StatusResult extends SafeParcelableBase implements StatusProvider {
    public static final Parcelable.Creator<StatusResult> CREATOR = new ResultCreator(27);
    public final List items;
    public final String errorMessage;

    /**
     * The message comes first and the list second, the reverse of the field order.
     */
    public StatusResult(String str, ArrayList arrayList) {
        this.items = arrayList;
        this.errorMessage = str;
    }

    @Override
    public final Status getStatus() {
        // Any non-null message, even an empty one, selects Status.n. Only a null message selects
        // Status.r.
        return this.errorMessage != null ? Status.n : Status.r;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int iWriteHeaderStart = ParcelWriter.writeHeaderStart(parcel, 20293);
        List list = this.items;
        // A null list leaves field 1 out of the parcel entirely.
        if (list != null) {
            int iWriteHeaderStart2 = ParcelWriter.writeHeaderStart(parcel, 1);
            parcel.writeStringList(list);
            ParcelWriter.writeHeaderEnd(parcel, iWriteHeaderStart2);
        }
        ParcelWriter.writeString(parcel, 2, this.errorMessage);
        ParcelWriter.writeHeaderEnd(parcel, iWriteHeaderStart);
    }
}
