/*
 * Packs a Version's three parts into a single BigInteger, so comparing the numbers compares major
 * first, then minor, then patch.
 */
package androidx.window.core;

import java.math.BigInteger;

import kotlin.jvm.functions.Function0;

/**
 * Builds the number Version orders by: major, minor and patch in 32 bits each.
 */
final class Version$bigInteger$2 implements Function0 {
    private final Version version;

    Version$bigInteger$2(Version version) {
        this.version = version;
    }

    @Override
    public Object invoke() {
        // For 1.2.3 the value is 1·2^64 + 2·2^32 + 3.
        return BigInteger.valueOf(version.major).shiftLeft(32).or(BigInteger.valueOf(version.minor))
                .shiftLeft(32).or(BigInteger.valueOf(version.patch));
    }
}
