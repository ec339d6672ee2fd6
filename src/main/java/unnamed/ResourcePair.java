package unnamed;

public final class ResourcePair {

    public final h1 first;

    public final f1 second;

    /**
     * Both references are stored as given, with no null checks.
     */
    public ResourcePair(h1 first, f1 second) {
        this.second = second;
        this.first = first;
    }
}
