/*
 * Kotlin-style helpers that return at most the first or last i characters of a string, clamping i
 * to the length and rejecting negative counts.
 */
package unnamed;

public abstract class StringTakeKt {
    public static String takeLast(int i, String str) {
        if (i < 0) {
            throw new IllegalArgumentException(("Requested character count " + i + " is less than zero.").toString());
        }
        int length = str.length();
        if (i > length) {
            i = length;
        }
        // With i = 3 and "abcdef", this starts at index 3 and returns "def".
        String substring = str.substring(length - i);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(substring, "substring(...)");
        return substring;
    }

    public static String take(int i, String str) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(str, "<this>");
        if (i < 0) {
            throw new IllegalArgumentException(("Requested character count " + i + " is less than zero.").toString());
        }
        int length = str.length();
        // Clamping makes take(10, "abc") return the whole "abc".
        if (i > length) {
            i = length;
        }
        String substring = str.substring(0, i);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(substring, "substring(...)");
        return substring;
    }
}
