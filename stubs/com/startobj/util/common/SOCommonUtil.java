package com.startobj.util.common;

import android.content.Context;

/**
 * Stand-in for the maker's resource utility (not served): resource ids by name in the app's
 * package, colours, and a dimension as a text size in sp.
 */
public class SOCommonUtil {
    public static int getRes4Lay(Context context, String name) {
        return getRes(context, name, "layout");
    }

    public static int getRes4Id(Context context, String name) {
        return getRes(context, name, "id");
    }

    public static int getRes4Str(Context context, String name) {
        return getRes(context, name, "string");
    }

    public static int getRes4Dra(Context context, String name) {
        return getRes(context, name, "drawable");
    }

    public static int getRes4Dim(Context context, String name) {
        return getRes(context, name, "dimen");
    }

    public static int getRes4Col(Context context, String name) {
        return getRes(context, name, "color");
    }

    public static int getRes(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int Color(Context context, int colorResId) {
        return context.getResources().getColor(colorResId, null);
    }

    public static int Color(Context context, String colorName) {
        return Color(context, getRes4Col(context, colorName));
    }

    /**
     * The dimension as a text size in sp.
     */
    public static float SP(Context context, int dimenResId) {
        return context.getResources().getDimension(dimenResId) / context.getResources().getDisplayMetrics().scaledDensity;
    }
}
