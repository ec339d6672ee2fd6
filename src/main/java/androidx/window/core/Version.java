/*
 * Holds a major.minor.patch version with an optional pre-release tag and makes versions
 * comparable. Ordering goes through a BigInteger that each instance computes lazily on first
 * comparison. Equality and hashing use only the three numbers, so the tag affects neither.
 */
package androidx.window.core;

import java.math.BigInteger;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Lazy;
import kotlin.text.StringsKt;

public final class Version implements Comparable {
    public static final Version VERSION_0_1;
    public final Lazy bigInteger$delegate;
    public final int minor;
    public final int patch;
    public final String preRelease;
    public final int major;

    static {
        new Version(0, 0, 0, "");
        VERSION_0_1 = new Version(0, 1, 0, "");
        new Version(1, 0, 0, "");
    }

    public Version(int major, int minor, int patch, String preRelease) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
        this.preRelease = preRelease;
        this.bigInteger$delegate = kotlin.LazyKt.lazy(new Version$bigInteger$2(this));
    }

    @Override
    public final int compareTo(Object obj) {
        // The cast comes first, so a non-Version argument fails with ClassCastException. A null
        // argument passes the cast and is then rejected by checkNotNullParameter with
        // NullPointerException.
        Version other = (Version) obj;
        Intrinsics.checkNotNullParameter(other, "other");
        Object value = this.bigInteger$delegate.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "<get-bigInteger>(...)");
        BigInteger bigInteger = (BigInteger) value;
        Object value2 = other.bigInteger$delegate.getValue();
        Intrinsics.checkNotNullExpressionValue(value2, "<get-bigInteger>(...)");
        return bigInteger.compareTo((BigInteger) value2);
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof Version)) {
            return false;
        }
        Version version = (Version) obj;
        // preRelease is not compared, so 1.0.0-beta equals 1.0.0. hashCode matches this by leaving
        // the tag out as well.
        return this.major == version.major && this.minor == version.minor && this.patch == version.patch;
    }

    @Override
    public final int hashCode() {
        // 527 is 17 times 31. For 0.1.0 this gives (527*31 + 1)*31 + 0 = 506478.
        return ((((this.major + 527) * 31) + this.minor) * 31) + this.patch;
    }

    @Override
    public final String toString() {
        String str = this.preRelease;
        StringBuilder sb = new StringBuilder();
        sb.append(this.major);
        sb.append('.');
        sb.append(this.minor);
        sb.append('.');
        sb.append(this.patch);
        // Blank tags, whether empty or whitespace-only, add nothing: (1, 2, 3, "") prints 1.2.3,
        // while tag rc1 prints 1.2.3-rc1.
        sb.append(!StringsKt.isBlank(str) ? "-" + str : "");
        return sb.toString();
    }
}
