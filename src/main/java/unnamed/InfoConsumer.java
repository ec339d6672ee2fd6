/*
 * Bridges a Consumer callback to a coroutine channel: each accepted value is cast to LayoutInfo
 * and offered to the producer's channel without suspending.
 */
package unnamed;

public final class InfoConsumer implements androidx.core.util.Consumer {
    public final kotlinx.coroutines.channels.SendChannel channel;

    public InfoConsumer(kotlinx.coroutines.channels.ProducerScope channel) {
        this.channel = channel;
    }

    @Override
    public final void accept(Object o) {
        LayoutInfo info = (LayoutInfo) o;
        channel.offer(info);
    }
}
