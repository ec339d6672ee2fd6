/*
 * Contract for a buffered byte source that is also a NIO ReadableByteChannel. Callers can look
 * ahead without consuming, through request, require, rangeEquals, select and peek. They can read
 * whole or counted amounts as bytes, ByteStrings or strings in UTF-8 or a chosen charset, parse
 * fixed-width and decimal or hex numbers, and skip bytes. Several reads declare EOFException for
 * input that runs out.
 */
package unnamed;

import java.io.EOFException;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

import okio.ByteString;

public interface BufferedSource extends okio.Source, ReadableByteChannel {
    okio.Buffer buffer();

    okio.Timeout timeout();

    boolean exhausted();

    void readTo(okio.Buffer sink, long byteCount) throws EOFException;

    long read(okio.Buffer sink);

    ByteString readByteString();

    ByteString readByteStringOf(long byteCount);

    String readUtf8() throws EOFException;

    int select(okio.Options options);

    byte[] readByteArray();

    void readFully(byte[] sink) throws EOFException;

    byte readByte();

    int readInt();

    short readShort() throws EOFException;

    long readLong() throws EOFException;

    long readDecimalLong() throws EOFException;

    long readHexLong() throws EOFException;

    void skip(long byteCount);

    boolean rangeEquals(long offset, ByteString bytes);

    void require(long byteCount);

    boolean request(long byteCount);

    String readString(Charset charset);

    String readUtf8(long byteCount) throws EOFException;

    okio.BufferedSource peek();
}
