package unnamed;

/**
 * Marker interface with no members; NamedInterface extends it.
 */
public interface MarkerInterface {
}
