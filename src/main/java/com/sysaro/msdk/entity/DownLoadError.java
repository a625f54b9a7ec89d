package com.sysaro.msdk.entity;

/**
 * Why DLHelper reports a failure through DownLoadCallBack.onFail.
 */
public enum DownLoadError {
    /**
     * Free space is below twice the total size; nothing is downloaded.
     */
    INSUFFICIENT_DISK_SPACE_ERROR,
    /**
     * A task failed while the network is up; it is retried after 3 s.
     */
    BLOCK_ERROR,
    /**
     * A task failed while the network is down; it goes on when the network comes back.
     */
    NETWORK_ERROR,
    /**
     * A file's hash did not match; it is downloaded again.
     */
    FILE_CHECK_ERROR,
    /**
     * A file failed its check a sixth time; every task is stopped.
     */
    FINAL_ERROR
}
