/*
 * Marker interface extending MarkerInterface with no methods of its own.
 */
package unnamed;

public interface NamedInterface extends MarkerInterface {
}
