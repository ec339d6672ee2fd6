package unnamed;

/**
 * Adds no behavior of its own; everything comes from BaseJob.
 */
public class DelegatingHandler extends BaseJob implements JobHandle {
	public DelegatingHandler(JobContext context, boolean active) {
		super(context, active);
	}
}
