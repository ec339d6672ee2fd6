/*
 * Interface declaring a LifecycleOwner whose getLifecycle returns the androidx Lifecycle.
 */
package unnamed;

public interface LifecycleHost extends androidx.lifecycle.LifecycleOwner {
    androidx.lifecycle.Lifecycle getLifecycle();
}
