/*
 * Parcelable value carrying an intent sender, an optional fill-in intent, and the flag mask and
 * values to apply.
 */
package unnamed;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Parcel;
import android.os.Parcelable;

public final class IntentSenderRequest implements Parcelable {
	/**
	 * The creator must read fields in the order writeToParcel writes them: sender, fill-in intent,
	 * mask, values.
	 */
	public static final Parcelable.Creator<IntentSenderRequest> CREATOR = new IndexedCreator(1);
	public final IntentSender intentSender;
	public final Intent fillInIntent;
	public final int flagsMask;
	public final int flagsValues;

	public IntentSenderRequest(IntentSender intentSender, Intent fillInIntent, int flagsMask, int flagsValues) {
		// Only the sender is required. The fill-in intent may be null.
		kotlin.jvm.internal.Intrinsics.checkNotNullParameter(intentSender, "intentSender");
		this.intentSender = intentSender;
		this.fillInIntent = fillInIntent;
		this.flagsMask = flagsMask;
		this.flagsValues = flagsValues;
	}

	@Override
	public final int describeContents() {
		// Zero declares that the contents hold no file descriptors.
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dest, "dest");
		dest.writeParcelable(intentSender, flags);
		dest.writeParcelable(fillInIntent, flags);
		dest.writeInt(flagsMask);
		dest.writeInt(flagsValues);
	}
}
