/*
 * A job that ignores child failures by returning false from childCancelled; the given job is its
 * parent.
 */
package unnamed;

public final class SuppressingErrorHandler extends kotlinx.coroutines.JobImpl {

    @Override
    public final boolean childCancelled(Throwable throwable) {
        return false;
    }

    public SuppressingErrorHandler(kotlinx.coroutines.Job cancellableJob) {
        super(cancellableJob);
    }
}
