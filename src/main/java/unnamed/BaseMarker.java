package unnamed;

/**
 * Marker that ContentMarker builds on; it has no members.
 */
public interface BaseMarker {
}
