/*
 * Parcelable pair of a text and a count; the no-argument constructor leaves text null and count 0.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class NamedCountParcelable implements Parcelable {
   public static final Parcelable.Creator<NamedCountParcelable> CREATOR = new SwitchingCreator(2);
   public String text;
   public int count;

   public NamedCountParcelable(String text, int count) {
      this.text = text;
      this.count = count;
   }

   public NamedCountParcelable() {
   }

   @Override
   public final int describeContents() {
      return 0;
   }

   @Override
   public final void writeToParcel(Parcel parcel, int flags) {
      // Writes text then count, and a reader has to take them in that same order.
      parcel.writeString(this.text);
      parcel.writeInt(this.count);
   }
}
