/*
 * Interface that extends BaseConstants with one constant, DEFAULT_FLAGS, equal to 0.
 */
package unnamed;

public interface ScanConstants extends BaseConstants {
    public static final int DEFAULT_FLAGS = 0;
}
