/*
 * Reports the free space on internal storage and formats byte counts for display.
 */
package com.sysaro.msdk.util;

import android.os.Environment;
import android.os.StatFs;

import java.util.Locale;

public class DiskUtils {
    /**
     * Bytes free for the app on the internal storage (the data partition).
     */
    public static long getAvailableInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Multiplying available blocks by block size gives bytes, and the long getters keep large
        // partitions from overflowing.
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    /**
     * A byte count in the largest unit it reaches, with two decimals. For example, 1536 gives "1.50KB".
     */
    public static String getUnit(long size) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double value = size;
        int i = 0;
        // Division stops at TB, so 2^50 bytes prints as "1024.00TB". Sizes below 1024, negatives
        // included, stay in B; for example, -1 gives "-1.00B".
        while (value >= 1024 && i < units.length - 1) {
            value /= 1024;
            i++;
        }
        return String.format(Locale.US, "%.2f%s", value, units[i]);
    }
}
