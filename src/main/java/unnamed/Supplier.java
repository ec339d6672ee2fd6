/*
 * Returns one untyped value on each call to get.
 */
package unnamed;

public interface Supplier {
   Object get();
}
