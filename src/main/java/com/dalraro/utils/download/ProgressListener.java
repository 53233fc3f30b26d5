/*
 * Callback contract that reports bytes transferred, the total, and whether the transfer has
 * finished.
 */
package com.dalraro.utils.download;

public interface ProgressListener {
    void onProgress(long progress, long total, boolean done);
}
