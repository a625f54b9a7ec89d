package com.gism.sdk.callback;

/**
 * Stand-in for UC's Gism OAID callback (not served).
 */
public interface onOaidGetCallback {
    void onOaidGet(String oaid);
}
