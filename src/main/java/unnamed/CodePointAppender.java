/*
 * Each code point the caller feeds in, in order, is appended to the caller's builder, except the
 * regional-indicator letters. The caller reads the result from the builder.
 */
package unnamed;

import java.util.function.IntConsumer;

/**
 * Appends each code point it is given to the builder, leaving out the regional-indicator letters
 * that flag emoji are made of, so "🇩🇪 Germany 1" gives " Germany 1".
 */
public final class CodePointAppender implements IntConsumer {
    public final StringBuilder builder;

    public CodePointAppender(StringBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void accept(int codePoint) {
        // Both bounds are inclusive and cover all 26 letters. A flag is two such letters, so both
        // halves drop and no half flag is left.
        if (codePoint >= 0x1F1E6 && codePoint <= 0x1F1FF) return;
        builder.appendCodePoint(codePoint);
    }
}
