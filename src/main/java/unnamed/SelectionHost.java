/*
 * Forwards int values to two optional listeners through static helpers. Each helper null-checks
 * its listener, so an unset listener drops the value without error.
 */
package unnamed;

/**
 * Holds the listeners that value changes and selections are handed to; either may be unset.
 */
public class SelectionHost {
    public interface ValueListener {
        void onValue(int value);
    }

    public ValueListener valueChangedListener;
    public ValueListener valueSelectedListener;

    /**
     * Only the listener is checked; the host itself must not be null.
     */
    public static void notifyValueChanged(SelectionHost host, int value) {
        if (host.valueChangedListener != null) host.valueChangedListener.onValue(value);
    }

    public static void notifyValueSelected(SelectionHost host, int value) {
        if (host.valueSelectedListener != null) host.valueSelectedListener.onValue(value);
    }
}
