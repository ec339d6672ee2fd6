/*
 * Defines a zero index constant, assigned in the static initializer.
 */
package unnamed;

import java.util.regex.Pattern;

public abstract class CommaSplitter {
    public static final int DEFAULT_INDEX;

    static {
        DEFAULT_INDEX = 0;
        Pattern.compile(",");
    }
}
