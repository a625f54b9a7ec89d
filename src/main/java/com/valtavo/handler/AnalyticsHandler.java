/*
 * Binds a Handler to the main looper and forwards every message it receives to the
 * AnalyticsHandlerCallback given at construction, so the callback always runs on the main thread,
 * whatever thread sent the message.
 */
package com.valtavo.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.valtavo.xipuanalytics.callback.AnalyticsHandlerCallback;

/**
 * 主线程Handler，把每个Message交给AnalyticsHandlerCallback
 */
public class AnalyticsHandler extends Handler {
    private final AnalyticsHandlerCallback mCallback;

    public AnalyticsHandler(AnalyticsHandlerCallback callback) {
        super(Looper.getMainLooper());
        mCallback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        mCallback.handleMessage(msg);
    }
}
