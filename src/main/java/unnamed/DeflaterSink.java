/*
 * Compresses bytes with a java.util.zip.Deflater and writes the output to a downstream okio sink,
 * going through a buffered wrapper of that sink. write hands each source segment to the deflater
 * as input, then drains it. flush drains in sync-flush mode and then flushes downstream. close
 * finishes the stream, drains the rest, ends the deflater and closes the sink. All of these share
 * the deflater, the buffered sink and the closed flag, and deflate is the one place output is
 * moved.
 */
package unnamed;

import java.io.IOException;
import java.util.zip.Deflater;

public final class DeflaterSink implements okio.Sink {
    public boolean closed;
    public final Deflater deflater;
    public final okio.BufferedSink sink;

    public DeflaterSink(okio.Sink buffer, Deflater deflater) {
        okio.BufferedSink realBufferedSinkBuffer = okio.Okio.buffer(buffer);
        this.sink = realBufferedSinkBuffer;
        this.deflater = deflater;
    }

    /**
     * Repeatedly claims a buffer segment with at least one free byte and deflates into its free
     * tail, which is 8192 minus limit. It returns only once a pass yields no output and the
     * deflater needs more input. A zero-output pass while input remains simply loops again.
     */
    public final void deflate(boolean z) {
        try {
            okio.BufferedSink bufferedSink = this.sink;
            okio.Buffer bufferD = bufferedSink.buffer();
            while (true) {
                okio.Segment segmentN0 = bufferD.writableSegment$okio(1);
                Deflater deflater = this.deflater;
                byte[] bArr = segmentN0.data;
                int i = 0;
                try {
                    if (z) {
                        int i2 = segmentN0.limit;
                        // Mode 2 is Deflater.SYNC_FLUSH, which forces out all pending compressed
                        // data so a flush reaches the downstream sink.
                        i = deflater.deflate(bArr, i2, 8192 - i2, 2);
                    } else {
                        int i3 = segmentN0.limit;
                        i = deflater.deflate(bArr, i3, 8192 - i3);
                    }
                } catch (NullPointerException e) {
                    // A Deflater used after end() throws NullPointerException, which is reported
                    // here as an IOException.
                    throw new IOException("Deflater already closed", e);
                }
                if (i <= 0) {
                    if (deflater.needsInput()) {
                        // A segment that received no bytes is unlinked from the buffer and
                        // returned to the pool, so no empty segment stays linked.
                        if (segmentN0.pos == segmentN0.limit) {
                            bufferD.head = segmentN0.pop();
                            okio.SegmentPool.recycle(segmentN0);
                        }
                        return;
                    }
                } else {
                    // Produced bytes are committed by advancing both the segment limit and the
                    // buffer size. Complete segments are then pushed downstream.
                    segmentN0.limit += i;
                    bufferD.setSize$okio(bufferD.size() + i);
                    bufferedSink.emitCompleteSegments();
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final void close() {
        try {
            Deflater deflater = this.deflater;
            // A second close returns at once, because the flag is set at the end even when a step
            // failed.
            if (this.closed) {
                return;
            }
            // Each shutdown step runs even if an earlier one threw. Only the first throwable is
            // kept and rethrown after closed is set.
            Throwable thFinish = null;
            try {
                deflater.finish();
                deflate(false);
            } catch (Throwable th) {
                thFinish = th;
            }
            try {
                deflater.end();
            } catch (Throwable th2) {
                if (thFinish == null) {
                    thFinish = th2;
                }
            }
            try {
                this.sink.close();
            } catch (Throwable th3) {
                if (thFinish == null) {
                    thFinish = th3;
                }
            }
            this.closed = true;
            if (thFinish != null) {
                throw thFinish;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final void flush() throws IOException {
        deflate(true);
        this.sink.flush();
    }

    @Override
    public final okio.Timeout timeout() {
        return this.sink.timeout();
    }

    @Override
    public final String toString() {
        return "DeflaterSink(" + this.sink + ")";
    }

    @Override
    public final void write(okio.Buffer buffer, long j) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(buffer, "source");
        // Rejects a count that is negative or larger than the source buffer holds.
        checkOffsetAndCount(buffer.size(), 0L, j);
        while (j > 0) {
            okio.Segment segment = buffer.head;
            kotlin.jvm.internal.Intrinsics.checkNotNull(segment);
            // Takes the smaller of the remaining count and the head segment's readable bytes. For
            // example, 10000 bytes over a full 8192-byte head segment go in as 8192 and then 1808.
            // The cast cannot overflow because the result never exceeds one segment.
            int iMin = (int) Math.min(j, segment.limit - segment.pos);
            this.deflater.setInput(segment.data, segment.pos, iMin);
            // deflate returns only when the deflater needs input, so the slice set above has been
            // consumed before the segment position moves past it.
            deflate(false);
            buffer.setSize$okio(buffer.size() - iMin);
            int i = segment.pos + iMin;
            segment.pos = i;
            if (i == segment.limit) {
                buffer.head = segment.pop();
                okio.SegmentPool.recycle(segment);
            }
            j -= iMin;
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // okio's internal bounds check: offset and byteCount must lie within size.
    private static void checkOffsetAndCount(long size, long offset, long byteCount) {
        if ((offset | byteCount) < 0 || offset > size || size - offset < byteCount) {
            throw new ArrayIndexOutOfBoundsException("size=" + size + " offset=" + offset + " byteCount=" + byteCount);
        }
    }
}
