package com.sysaro.msdk.callback;

import com.sysaro.msdk.entity.DownLoadError;

/**
 * What DLHelper reports while it downloads, checks and moves the files. It calls onFail from the
 * main thread or from a hashing thread.
 */
public interface DownLoadCallBack {
    /**
     * Bytes downloaded of all files, their total and the bytes of the last second.
     */
    void onProgress(long currentSize, long totalSize, long speed);

    /**
     * The same as onProgress, formatted for display ("1.50mb", speed as "12.00kb/s").
     */
    void onConvertProgress(String currentSize, String totalSize, String speed);

    /**
     * Download percent, 0 to 100.
     */
    void onPercent(int percent);

    /**
     * Merge and check percent: 0 to 75 while merging, 75 to 100 while checking.
     */
    void onCheckPercent(float percent);

    /**
     * The last file has started its hash check.
     */
    void onLastMd5Check();

    /**
     * The last file has started merging.
     */
    void onLastMargeFile();

    /**
     * Every file is checked and in place.
     */
    void onComplete();

    void onFail(DownLoadError error);
}
