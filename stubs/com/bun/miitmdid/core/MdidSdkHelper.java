package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

/**
 * Stand-in for the MIIT OAID SDK (not served). No vendor OAID service runs on this device, so it
 * answers 1008612 (device not supported) and tells the listener nothing.
 */
public class MdidSdkHelper {
    public static int InitSdk(Context context, boolean isLog, IIdentifierListener listener) {
        return 1008612;
    }
}
