package unnamed;

/**
 * Constant interface with no members of its own; ScanConstants extends it.
 */
public interface BaseConstants {
}
