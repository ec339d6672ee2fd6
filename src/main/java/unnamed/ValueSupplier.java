/*
 * Interface with one method returning a value as a plain Object.
 */
package unnamed;

public interface ValueSupplier {
    Object getValue();
}
