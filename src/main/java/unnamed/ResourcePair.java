/*
 * Immutable holder that pairs a FirstResource with a SecondResource, both set once in the
 * constructor.
 */
package unnamed;

public final class ResourcePair {

    public final FirstResource first;

    public final SecondResource second;

    public ResourcePair(FirstResource first, SecondResource second) {
        this.second = second;
        this.first = first;
    }
}
