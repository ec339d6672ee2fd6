package unnamed;

public final class InfoConsumer implements Consumer {
    public final SendChannel channel;

    public InfoConsumer(kotlinx.coroutines.channels.a channel) {
        this.channel = channel;
    }

    @Override
    public final void accept(Object o) {
        LayoutInfo info = (LayoutInfo) o;
        channel.send(info);
    }
}
