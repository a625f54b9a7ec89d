package com.startobj.util.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the maker's toast utility (not served): a short toast of a text or a string
 * resource.
 */
public class SOToastUtil {
    public static void toastShow(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void toastShow(Context context, int textResId) {
        toastShow(context, context.getString(textResId));
    }
}
