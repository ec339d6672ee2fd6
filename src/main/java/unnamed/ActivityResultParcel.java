/*
 * Carries an activity's request code, result code and result Intent as a safe-parcelable Result.
 * getStatus reports success or cancellation from the result code, and writeToParcel lays the three
 * values out as SafeParcel fields 1 to 3 inside one object header, which CREATOR reads back.
 */
package unnamed;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

public final class ActivityResultParcel extends com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable implements com.google.android.gms.common.api.Result {
    public static final Parcelable.Creator<ActivityResultParcel> CREATOR = new IndexedCreator(26);
    public final int requestCode;
    public final int resultCode;
    public final Intent data;

    public ActivityResultParcel(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    @Override
    public final Status getStatus() {
        int resultCode = this.resultCode;
        // Result code 0 (no error) maps to Status.RESULT_SUCCESS. Any other code
        // maps to Status.RESULT_CANCELED.
        return resultCode == 0 ? Status.RESULT_SUCCESS : Status.RESULT_CANCELED;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int header = com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.beginObjectHeader(parcel);
        // Each int field is a header int (field id in the low 16 bits, payload size 4 in the high
        // 16 bits) followed by the value; field 1 gives 1 | 0x40000 = 0x40001.
        parcel.writeInt(1 | (4 << 16));
        parcel.writeInt(this.requestCode);
        parcel.writeInt(2 | (4 << 16));
        parcel.writeInt(this.resultCode);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeParcelable(parcel, 3, this.data, flags, false);
        // Back-fills the total length at the position that beginObjectHeader returned, so it must
        // come after every field write.
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
