package com.netease.nis.quicklogin.listener;

/**
 * Stand-in for the NetEase one-key login SDK's carrier token listener (not served).
 */
public abstract class QuickLoginTokenListener {
    public abstract void onGetTokenSuccess(String ydToken, String accessCode);

    public abstract void onGetTokenError(String ydToken, String msg);
}
