/*
 * A single-method callback that receives an int position.
 */
package unnamed;

/**
 * Told the position a ScrollRunnable of kind 1 was posted with.
 */
public interface PositionCallback {
    void onPosition(int position);
}
