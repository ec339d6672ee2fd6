package unnamed;

public final class SuppressingErrorHandler extends BaseJob {

    @Override
    public final boolean isRecoverable(Throwable throwable) {
        return false;
    }

    public SuppressingErrorHandler(CancellableJob cancellableJob) {
        super(cancellableJob);
    }
}
