package unnamed;

/**
 * Adds no behavior of its own; everything comes from BaseJob.
 */
public class DelegatingHandler extends kotlinx.coroutines.AbstractCoroutine implements kotlinx.coroutines.Job {
	public DelegatingHandler(kotlin.coroutines.CoroutineContext context, boolean active) {
		super(context, true, active);
	}
}
