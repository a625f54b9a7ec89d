/*
 * Computes MD5 digests as lower-case hex, both for strings and for a download's temp file,
 * publishing read progress in DownloadInfo.readSize while the file is read.
 */
package com.sysaro.msdk.util;

import com.sysaro.msdk.entity.DownloadInfo;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {
    /**
     * MD5 of the string's UTF-8 bytes as 32 lower-case hex digits.
     */
    public static String stringToMd5(String text) {
        MessageDigest digest = newDigest();
        return toHex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * MD5 of the info's temp file as 32 lower-case hex digits, or "" when it can't be read. Like
     * XXHashUtil, readSize starts at 0, grows by a full buffer per read and ends at fileSize.
     */
    public static String calculateMD5(DownloadInfo info) {
        info.readSize = 0;
        MessageDigest digest = newDigest();
        byte[] buff = new byte[16384];
        try (InputStream in = new FileInputStream(info.getTempFile())) {
            int n;
            while ((n = in.read(buff)) > 0) {
                info.readSize += 16384;
                digest.update(buff, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A read error yields an empty string and leaves readSize at the count reached so far,
            // instead of fileSize.
            return "";
        }
        info.readSize = info.getFileSize();
        return toHex(digest.digest());
    }

    private static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required MessageDigest algorithm on Java platforms, so this branch is not
            // expected to run.
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // %02x keeps leading zeros, so byte 0x0a becomes "0a" and a 16-byte digest always
            // gives 32 characters. Negative bytes print in their two-digit unsigned form.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
