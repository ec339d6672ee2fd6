package unnamed;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

/**
 * Parcelable holding an activity result: request code, result code and optional Intent data.
 */
public final class ActivityResultParcel extends SafeParcelableBase implements StatusResult {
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
        // Result code 0, the platform's RESULT_CANCELED value, maps to Status.n. Any other code
        // maps to Status.r.
        return resultCode == 0 ? Status.n : Status.r;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Fields are written with ids 1 to 3, and each int carries a 4-byte size. These ids must
        // stay in step with the reader in CREATOR. The header is finished last so the total length
        // is recorded.
        int header = ArrayUtils.beginObjectHeader(parcel, 20293);
        ArrayUtils.writeHeader(parcel, 1, 4);
        parcel.writeInt(this.requestCode);
        ArrayUtils.writeHeader(parcel, 2, 4);
        parcel.writeInt(this.resultCode);
        ArrayUtils.writeParcelable(parcel, 3, this.data, flags);
        ArrayUtils.finishObjectHeader(parcel, header);
    }
}
