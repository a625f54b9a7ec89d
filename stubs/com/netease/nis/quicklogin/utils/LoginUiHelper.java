package com.netease.nis.quicklogin.utils;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the NetEase one-key login SDK's UI helper (not served): only the click listener of
 * custom views on the authorisation page.
 */
public class LoginUiHelper {
    public interface CustomViewListener {
        void onClick(Context context, View view);
    }
}
