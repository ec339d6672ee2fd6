package unnamed;

/**
 * One half of a ResourcePair; it has no members of its own.
 */
public final class FirstResource {
}
