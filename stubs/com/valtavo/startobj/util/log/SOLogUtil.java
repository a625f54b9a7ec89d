package com.valtavo.startobj.util.log;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;

/**
 * Stand-in for the maker's logging utility (not served): prints to logcat while debug is on and,
 * once setWriteLog is on, appends each line to files/so_log.txt of the given context.
 */
public class SOLogUtil {
    private static boolean mDebug;
    private static boolean mPrintAll;
    private static File mLogFile;

    public static void setDebug(boolean debug) {
        mDebug = debug;
    }

    public static void setPrintAll(boolean printAll) {
        mPrintAll = printAll;
    }

    public static void setWriteLog(boolean writeLog, Context context) {
        mLogFile = writeLog && context != null ? new File(context.getFilesDir(), "so_log.txt") : null;
    }

    public static void d(String tag, String msg) {
        if (mDebug) {
            Log.d(tag, msg);
        }
        write("D", tag, msg);
    }

    public static void e(String tag, String msg) {
        if (mDebug || mPrintAll) {
            Log.e(tag, msg);
        }
        write("E", tag, msg);
    }

    private static synchronized void write(String level, String tag, String msg) {
        if (mLogFile == null) {
            return;
        }
        try (FileWriter writer = new FileWriter(mLogFile, true)) {
            writer.write(level + "/" + tag + ": " + msg + "\n");
        } catch (Exception ignored) {
        }
    }
}
