package com.startobj.util.device;

import android.content.Context;

/**
 * Stand-in for the maker's density utility (not served).
 */
public class SODensityUtil {
    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
