/*
 * Holds the metadata and local state for one file download: the expected size and checksums, the
 * source URL, the target path and the progress counters. Gson maps the JSON keys "size", "md5",
 * "xxhash64" and "saveFile" onto the annotated fields, while the other fields use their own names
 * or are filled by callers.
 */
package com.sysaro.msdk.entity;

import com.google.gson.annotations.SerializedName;

import java.io.File;

public class DownloadInfo {
    @SerializedName("size")
    private long fileSize;
    @SerializedName("md5")
    private String md5;
    @SerializedName("xxhash64")
    private String xxhash64;
    /**
     * Has no annotation, so Gson reads and writes it under the key "progress".
     */
    private long progress;
    private String url;
    @SerializedName("saveFile")
    private String saveFileStr;
    /**
     * Public with no accessors, so callers read and write it directly rather than through a getter
     * or setter.
     */
    public long readSize;
    private File tempFile;

    /**
     * Leaves xxhash64 null; use the five-argument constructor or setXxhash64 when that checksum is
     * known.
     */
    public DownloadInfo(String url, String saveFileStr, String md5, long fileSize) {
        this.url = url;
        this.saveFileStr = saveFileStr;
        this.md5 = md5;
        this.fileSize = fileSize;
    }

    public DownloadInfo(String url,String saveFileStr,String md5,long fileSize,String xxhash64){
        this.url = url;
        this.saveFileStr = saveFileStr;
        this.md5 = md5;
        this.xxhash64 = xxhash64;
        this.fileSize = fileSize;
    }

    public String getXxhash64() {
        return xxhash64;
    }

    public void setXxhash64(String xxhash64) {
        this.xxhash64 = xxhash64;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSaveFileStr() {
        return saveFileStr;
    }

    public void setSaveFileStr(String saveFileStr) {
        this.saveFileStr = saveFileStr;
    }

    public File getTempFile() {
        return tempFile;
    }

    public void setTempFile(File tempFile) {
        this.tempFile = tempFile;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }
}
