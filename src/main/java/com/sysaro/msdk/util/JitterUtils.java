/*
 * Debounces clicks with a single shared last view and last time, so only consecutive taps on the
 * same view less than 500 ms apart count as jitter.
 */
package com.sysaro.msdk.util;

import android.content.Context;
import android.view.View;

/**
 * 防抖：同一控件 500ms 内的再次点击视为抖动
 */
public class JitterUtils {
    private static final long JITTER_MILLIS = 500;
    private static View mLastView;
    private static long mLastTime;

    public static boolean isJitter(Context context, View view) {
        long now = android.os.SystemClock.uptimeMillis();
        boolean jitter = view == mLastView && now - mLastTime < JITTER_MILLIS;
        // The stored time is updated on every call, including jittered ones; taps at 0, 400 and
        // 800 ms on one view leave only the first tap unflagged.
        mLastView = view;
        mLastTime = now;
        return jitter;
    }
}
