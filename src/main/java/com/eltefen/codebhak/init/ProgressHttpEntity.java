/*
 * Wraps an HttpEntity and delegates every method unchanged except writeTo. writeTo wraps the
 * destination in a CountingOutputStream, which reports the running total of bytes to a
 * TransferListener after each write. PassThroughOutputStream forwards close, flush and whole-array
 * writes to the wrapped stream, so every byte passes through one of the counting write methods.
 */
package com.eltefen.codebhak.init;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class ProgressHttpEntity implements HttpEntity {

    public interface TransferListener {
        void transferred(long num);
    }

    static class CountingOutputStream extends PassThroughOutputStream {

        private final TransferListener listener;
        /**
         * Running total for this stream only; every writeTo builds a new stream, so the count
         * starts again from 0.
         */
        private long transferred;

        public CountingOutputStream(final OutputStream out,
                                    final TransferListener listener) {
            super(out);
            this.listener = listener;
            this.transferred = 0;
        }

        @Override
        public void write(int b) throws IOException {
            out.write(b);
            this.transferred++;
            this.listener.transferred((this.transferred));
        }

        /**
         * A 25000-byte write goes out as 10000, 10000 and 5000 bytes, and the listener receives
         * totals of 10000, 20000 and 25000.
         */
        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            // writes in chunks so the listener is notified during large writes
            int written = 0;
            int maxBytes = 10 * 1000;

            while (len > written) {
                int writeBytes = (len - written);
                if (writeBytes > maxBytes)
                    writeBytes = maxBytes;
                out.write(b, off + written, writeBytes);
                written += writeBytes;
                this.transferred += writeBytes;
                this.listener.transferred(this.transferred);
            }
        }
    }

    static class PassThroughOutputStream extends FilterOutputStream {

        public PassThroughOutputStream(final OutputStream out) {
            super(out);
        }

        @Override
        public void close() throws IOException {
            // Closes the wrapped stream directly, without the extra flush that
            // FilterOutputStream.close performs first.
            out.close();
        }

        @Override
        public void flush() throws IOException {
            out.flush();
        }

        @Override
        public void write(byte[] b) throws IOException {
            // Sends whole-array writes to the three-argument write, so the counting subclass
            // counts them too.
            write(b, 0, b.length);
        }

        //other methods are non-pass-through method
    }

    private final TransferListener listener;
    private HttpEntity entity;

    public ProgressHttpEntity(final TransferListener listener, final HttpEntity entity) {
        this.listener = listener;
        this.entity = entity;
    }

    @Override
    public void consumeContent() throws IOException {
        entity.consumeContent();
    }

    @Override
    public InputStream getContent() throws IOException {
        return this.entity.getContent();
    }

    @Override
    public Header getContentEncoding() {
        return this.entity.getContentEncoding();
    }

    @Override
    public long getContentLength() {
        return this.entity.getContentLength();
    }

    @Override
    public Header getContentType() {
        return this.entity.getContentType();
    }

    @Override
    public boolean isChunked() {
        return this.entity.isChunked();
    }

    @Override
    public boolean isRepeatable() {
        return this.entity.isRepeatable();
    }

    @Override
    public boolean isStreaming() {
        return this.entity.isStreaming();
    }

    @Override
    public void writeTo(OutputStream outStream) throws IOException {
        // The wrapped entity does the copying; the only change is that the bytes pass through the
        // counting stream on their way to outStream.
        this.entity.writeTo(new CountingOutputStream(outStream,
                this.listener));
    }
}
