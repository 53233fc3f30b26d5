/*
 * Immutable snapshot of download progress. ProgressHelper passes OkHttp's content length, which is
 * -1 when the server sends none.
 */
package com.dalraro.utils.download;

/**
 * 一次进度：已读字节、总长度、是否完成
 */
public class ProgressBean {

    private long bytesRead;
    private long contentLength;
    private boolean done;

    public ProgressBean(long bytesRead, long contentLength, boolean done) {
        this.bytesRead = bytesRead;
        this.contentLength = contentLength;
        this.done = done;
    }

    public long getBytesRead() {
        return bytesRead;
    }

    public long getContentLength() {
        return contentLength;
    }

    public boolean isDone() {
        return done;
    }
}
