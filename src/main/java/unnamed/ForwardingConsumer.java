/*
 * Adapts an IndexedValueConsumer to IndexedChangeListener by passing each changed value and its
 * index straight to the delegate.
 */
package unnamed;

public final class ForwardingConsumer implements IndexedChangeListener {

    public final IndexedValueConsumer delegate;

    public ForwardingConsumer(IndexedValueConsumer delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onChanged(ChangedValue value, int index) {
        this.delegate.accept(value, index);
    }
}
