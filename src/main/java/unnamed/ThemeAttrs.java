/*
 * Holds a public static table of thirteen int values; callers can change its entries.
 */
package unnamed;

public abstract class ThemeAttrs {
    public static final int[] attrs = {16843071, 16843072, 2130968736, 2130968737, 2130968738, 2130968740, 2130968741,
            2130968742, 2130968905, 2130968906, 2130968908, 2130968909, 2130968911};
}
