/*
 * Delegates every HttpEntity call to the wrapped entity, except writeTo, which passes the output
 * stream through a counter; each write adds its byte count to a running total and hands that total
 * to the listener. The total is kept per writeTo call, since each call makes a new counting
 * stream, so a repeated send starts again from zero. The listener is called on the writing thread,
 * once per write.
 */
package com.ixbemex.outletpartner.utils;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Wraps an entity and reports, while it is written out, how many bytes have been sent so far.
 */
public class ProgressiveEntity implements HttpEntity {
    private final HttpEntity mEntity;
    private final ProgressListener mListener;

    public ProgressiveEntity(HttpEntity entity, ProgressListener listener) {
        mEntity = entity;
        mListener = listener;
    }

    @Override
    public boolean isRepeatable() {
        return mEntity.isRepeatable();
    }

    @Override
    public boolean isChunked() {
        return mEntity.isChunked();
    }

    @Override
    public long getContentLength() {
        return mEntity.getContentLength();
    }

    @Override
    public Header getContentType() {
        return mEntity.getContentType();
    }

    @Override
    public Header getContentEncoding() {
        return mEntity.getContentEncoding();
    }

    @Override
    public InputStream getContent() throws IOException {
        return mEntity.getContent();
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        mEntity.writeTo(new CountingOutputStream(outstream));
    }

    @Override
    public boolean isStreaming() {
        return mEntity.isStreaming();
    }

    @Override
    @SuppressWarnings("deprecation")
    public void consumeContent() throws IOException {
        mEntity.consumeContent();
    }

    /**
     * num is the cumulative byte count, not the size of the last chunk.
     */
    public interface ProgressListener {
        void transferred(long num);
    }

    private class CountingOutputStream extends FilterOutputStream {
        private long transferred;

        CountingOutputStream(OutputStream out) {
            super(out);
        }

        /**
         * Overridden so that blocks go to the underlying stream in one call; FilterOutputStream's
         * own version would write byte by byte, calling back for every byte.
         */
        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            out.write(b, off, len);
            transferred += len;
            if (mListener != null) mListener.transferred(transferred);
        }

        @Override
        public void write(int b) throws IOException {
            out.write(b);
            transferred++;
            if (mListener != null) mListener.transferred(transferred);
        }
    }
}
