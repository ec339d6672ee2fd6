package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.ArrayList;
import java.util.List;

/**
 * Carries a list of strings and a message as a Play services Result that can be sent through a
 * Parcel. writeToParcel writes both fields with SafeParcelWriter, and CREATOR is the
 * Parcelable.Creator used to rebuild instances. getStatus derives success or cancellation from
 * whether the message is null.
 */
public final class StatusResult extends AbstractSafeParcelable implements Result {
    public static final Parcelable.Creator<StatusResult> CREATOR = new ResultCreator(27);
    public final List items;
    public final String errorMessage;

    /**
     * The message comes first in the argument order, and the list reference is stored as given.
     */
    public StatusResult(String str, ArrayList arrayList) {
        this.items = arrayList;
        this.errorMessage = str;
    }

    @Override
    public final Status getStatus() {
        // Any non-null message, even an empty one, selects RESULT_SUCCESS. Only a null message
        // selects RESULT_CANCELED.
        return this.errorMessage != null ? Status.RESULT_SUCCESS : Status.RESULT_CANCELED;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // The object header opened here is closed by finishObjectHeader, which completes the
        // header over every field written between the two calls.
        int iWriteHeaderStart = SafeParcelWriter.beginObjectHeader(parcel);
        List list = this.items;
        // A null list is left out of the parcel entirely, rather than being written as field 1.
        if (list != null) {
            SafeParcelWriter.writeStringList(parcel, 1, list, false);
        }
        SafeParcelWriter.writeString(parcel, 2, this.errorMessage, false);
        SafeParcelWriter.finishObjectHeader(parcel, iWriteHeaderStart);
    }
}
