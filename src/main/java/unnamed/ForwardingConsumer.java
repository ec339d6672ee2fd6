package unnamed;

public final class ForwardingConsumer implements jJ {

    public final m7 delegate;

    public ForwardingConsumer(m7 delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onChanged(bA value, int i) {
        this.delegate.b(value, i);
    }
}
