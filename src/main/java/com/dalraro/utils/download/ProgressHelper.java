/*
 * Adds an OkHttp network interceptor that replaces each response body with a counting wrapper.
 * Every read of the body reports cumulative bytes, total length and an end flag through a listener
 * to the one static ProgressHandler. Reports arrive on whichever thread reads the body.
 */
package com.dalraro.utils.download;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * 下载进度：给 OkHttp 加网络拦截器，读取返回内容时把进度报给 ProgressHandler
 */
public class ProgressHelper {

    /**
     * Shared by every client built through addProgress, so only one handler receives progress at a
     * time.
     */
    private static ProgressHandler mProgressHandler;

    public static OkHttpClient.Builder addProgress(OkHttpClient.Builder builder) {
        final ProgressListener progressListener = (progress, total, done) -> {
            // Checked on every event, so setting or clearing the handler during a download takes
            // effect at the next read.
            if (mProgressHandler != null) {
                mProgressHandler.sendMessage(new ProgressBean(progress, total, done));
            }
        };
        // As a network interceptor it sees only network responses, so a body served from cache is
        // not wrapped.
        builder.addNetworkInterceptor(chain -> {
            Response originalResponse = chain.proceed(chain.request());
            return originalResponse.newBuilder()
                    .body(new ProgressResponseBody(originalResponse.body(), progressListener))
                    .build();
        });
        return builder;
    }

    public static void setProgressHandler(ProgressHandler progressHandler) {
        mProgressHandler = progressHandler;
    }

    /**
     * 包装返回内容，每次读取后报告累计字节数
     */
    private static class ProgressResponseBody extends ResponseBody {
        private final ResponseBody responseBody;
        private final ProgressListener progressListener;
        private BufferedSource bufferedSource;

        ProgressResponseBody(ResponseBody responseBody, ProgressListener progressListener) {
            this.responseBody = responseBody;
            this.progressListener = progressListener;
        }

        @Override
        public MediaType contentType() {
            return responseBody.contentType();
        }

        @Override
        public long contentLength() {
            return responseBody.contentLength();
        }

        @Override
        public BufferedSource source() {
            // Wrapped once and cached, so repeated source() calls share one counter.
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(source(responseBody.source()));
            }
            return bufferedSource;
        }

        private Source source(Source source) {
            return new ForwardingSource(source) {
                long totalBytesRead = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    // 读完时返回 -1
                    totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                    // For a 1000-byte body read as 600, then 400, then end of stream, the reports
                    // are (600, 1000, false), (1000, 1000, false) and (1000, 1000, true).
                    progressListener.onProgress(totalBytesRead, responseBody.contentLength(), bytesRead == -1);
                    return bytesRead;
                }
            };
        }
    }
}
