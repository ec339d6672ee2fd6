/*
 * Passes its context on with initParentJob true, and active decides whether it starts active.
 */
package unnamed;

/**
 * Adds no behavior of its own; everything comes from AbstractCoroutine.
 */
public class BasicCoroutine extends kotlinx.coroutines.AbstractCoroutine implements kotlinx.coroutines.Job {
	public BasicCoroutine(kotlin.coroutines.CoroutineContext context, boolean active) {
		super(context, true, active);
	}
}
