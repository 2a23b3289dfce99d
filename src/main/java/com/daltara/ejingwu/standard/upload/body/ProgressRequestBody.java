package com.daltara.ejingwu.standard.upload.body;

import a.ab;
import a.v;

import b.c_2;
import b.d;
import b.g;
import b.l;
import b.r;

import com.daltara.ejingwu.standard.upload.listener.ProgressListener;

/**
 * Wraps another body, forwarding its type and length and reporting how many bytes were written
 * through it.
 */
public class ProgressRequestBody extends ab {
    private final ab       delegate;
    private final ProgressListener listener;
    private       d          bufferedSink;

    public ProgressRequestBody(ab requestBody, ProgressListener listener) {
        delegate = requestBody;
        this.listener = listener;
    }

    @Override
    public v a() {
        return delegate.a();
    }

    @Override
    public long b() {
        return delegate.b();
    }

    @Override
    public void a(d sink) {
        // The wrapped sink is built from the first sink passed in and then reused on every later
        // call.
        if (bufferedSink == null) {
            bufferedSink = l.a(wrapSink(sink));
        }
        delegate.a(bufferedSink);
        // Flushes so that no written bytes stay held in bufferedSink after the call.
        bufferedSink.flush();
    }

    // 包装写入流，统计已写入的字节数并回调进度
    private r wrapSink(r sink) {
        return new g(sink) {
            long bytesWritten  = 0L;
            long contentLength = 0L;

            @Override
            public void a_(c_2 source, long byteCount) {
                // Counts only after passing the bytes on. For a 3000-byte body written as 2048 and
                // then 952, the listener gets (2048, 3000, false) and then (3000, 3000, true).
                super.a_(source, byteCount);
                // The length is asked for again as long as it is still 0.
                if (contentLength == 0L) {
                    contentLength = ProgressRequestBody.this.b();
                }
                // Never reset, so writing the body a second time pushes the total past
                // contentLength and done stays false.
                bytesWritten += byteCount;
                if (listener != null) {
                    listener.onProgress(bytesWritten, contentLength, bytesWritten == contentLength);
                }
            }
        };
    }
}
