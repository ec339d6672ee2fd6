package unnamed;

import android.media.MediaDataSource;

import java.io.IOException;

public final class StreamMediaDataSource extends MediaDataSource {
	/**
	 * Set to -1 after a failure, which skips the past-end check and forces the next read to seek.
	 */
	public long position;
	public final SeekableInputStream source;

	public StreamMediaDataSource(SeekableInputStream source) {
		this.source = source;
	}

	@Override
	public final void close() {
	}

	@Override
	public final long getSize() {
		// The size is unknown.
		return -1;
	}

	@Override
	public final int readAt(final long position, final byte[] buffer, final int offset, final int size) {
		// A zero-size read returns before any seek, so the position stays unchanged.
		if (size == 0) return 0;
		if (position < 0) return -1;

		final long currentPosition = this.position;
		final SeekableInputStream input = this.source;

		try {
			// Seek to the requested offset if needed.
			if (currentPosition != position) {
				// Requested offset lies past the end of the stream.
				if (currentPosition >= 0 && position >= currentPosition + input.stream.available()) {
					return -1;
				}
				input.seek(position);
				this.position = position;
			}

			// Asks for no more than the bytes the stream reports as available.
			final int read = input.read(buffer, offset, size > input.stream.available() ? input.stream.available() : size);
			if (read >= 0) {
				this.position += read;
				return read;
			}
		} catch (final IOException ignored) {
		}
		// Any IO failure or end of stream invalidates the position.
		this.position = -1;
		return -1;
	}
}
