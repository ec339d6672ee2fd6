/*
 * Every instance, whatever its kind, allocates one StringBuilder and one four-slot int array at
 * construction. Callers cast the Object fields back.
 */
package unnamed;

/**
 * Scratch state a reader reuses on every call; kind 13 (the two-digit UPC/EAN extension) holds a
 * StringBuilder and four run counters.
 */
public final class SharedState {
    public final int kind;
    public final Object buffer = new StringBuilder();
    public final Object counters = new int[4];

    public SharedState(int kind) {
        this.kind = kind;
    }
}
