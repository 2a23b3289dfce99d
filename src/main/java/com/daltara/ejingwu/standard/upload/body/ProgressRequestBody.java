package com.daltara.ejingwu.standard.upload.body;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

import com.daltara.ejingwu.standard.upload.listener.ProgressListener;

import java.io.IOException;

/**
 * Wraps another body, forwarding its type and length and reporting how many bytes were written
 * through it.
 */
public class ProgressRequestBody extends RequestBody {
    private final RequestBody delegate;
    private final ProgressListener listener;
    private       BufferedSink bufferedSink;

    public ProgressRequestBody(RequestBody requestBody, ProgressListener listener) {
        delegate = requestBody;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The wrapped sink is built from the sink of each call, so a body written again (a retry)
        // goes to that call's sink and counts its bytes from 0.
        bufferedSink = Okio.buffer(wrapSink(sink));
        delegate.writeTo(bufferedSink);
        // Flushes so that no written bytes stay held in bufferedSink after the call.
        bufferedSink.flush();
    }

    // 包装写入流，统计已写入的字节数并回调进度
    private Sink wrapSink(Sink sink) {
        return new ForwardingSink(sink) {
            long bytesWritten  = 0L;
            long contentLength = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                // Counts only after passing the bytes on. For a 3000-byte body written as 2048 and
                // then 952, the listener gets (2048, 3000, false) and then (3000, 3000, true).
                super.write(source, byteCount);
                // The length is asked for again as long as it is still 0.
                if (contentLength == 0L) {
                    contentLength = ProgressRequestBody.this.contentLength();
                }
                // Counted per wrapped sink, so each write of the body counts from 0.
                bytesWritten += byteCount;
                if (listener != null) {
                    listener.onProgress(bytesWritten, contentLength, bytesWritten == contentLength);
                }
            }
        };
    }
}
