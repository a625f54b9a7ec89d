package com.leon.channel.reader;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Stand-in for the channel packer's reader (not served). V2: the value of CHANNEL_BLOCK_ID in the
 * APK signing block that stands before the central directory. V1: the zip comment of the end of
 * central directory record. Each gives null when the file or the value is missing.
 */
public class ChannelReader {
    public static final int CHANNEL_BLOCK_ID = 0x71c4a7e5;
    private static final long SIG_MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
    private static final long SIG_MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"

    public static String getChannelByV2(File file) {
        try (RandomAccessFile apk = new RandomAccessFile(file, "r")) {
            long eocd = findEocd(apk);
            if (eocd < 0) {
                return null;
            }
            long cdOffset = readLe(apk, eocd + 16, 4).getInt() & 0xffffffffL;
            if (cdOffset < 24) {
                return null;
            }
            ByteBuffer footer = readLe(apk, cdOffset - 24, 24);
            long blockSize = footer.getLong();
            if (footer.getLong() != SIG_MAGIC_LO || footer.getLong() != SIG_MAGIC_HI) {
                return null;
            }
            ByteBuffer pairs = readLe(apk, cdOffset - blockSize, (int) (blockSize - 24));
            while (pairs.remaining() >= 12) {
                long length = pairs.getLong();
                int id = pairs.getInt();
                byte[] value = new byte[(int) length - 4];
                pairs.get(value);
                if (id == CHANNEL_BLOCK_ID) {
                    return new String(value, "UTF-8");
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    public static String getChannelByV1(File file) {
        try (RandomAccessFile apk = new RandomAccessFile(file, "r")) {
            long eocd = findEocd(apk);
            if (eocd < 0) {
                return null;
            }
            int commentLength = readLe(apk, eocd + 20, 2).getShort() & 0xffff;
            if (commentLength == 0) {
                return null;
            }
            byte[] comment = new byte[commentLength];
            apk.seek(eocd + 22);
            apk.readFully(comment);
            return new String(comment, "UTF-8");
        } catch (Exception ignored) {
        }
        return null;
    }

    private static long findEocd(RandomAccessFile apk) throws Exception {
        long length = apk.length();
        for (long pos = length - 22; pos >= 0 && pos >= length - 22 - 0xffff; pos--) {
            if (readLe(apk, pos, 4).getInt() == 0x06054b50) {
                return pos;
            }
        }
        return -1;
    }

    private static ByteBuffer readLe(RandomAccessFile apk, long pos, int size) throws Exception {
        byte[] bytes = new byte[size];
        apk.seek(pos);
        apk.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
