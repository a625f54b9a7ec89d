/*
 * Turns each connectivity broadcast into a state code and passes it to a single callback, which
 * each setNetworkChangeCallback call replaces. Broadcasts that arrive while no callback is set are
 * dropped without reading the network.
 */
package com.sysaro.msdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Hands each connectivity broadcast to its callback as a state: 1 no network, 2 wifi, 3 mobile,
 * 4 another connected network.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    private NetworkChangeCallback networkChangeCallback;

    public interface NetworkChangeCallback {
        void onNetworkChange(int state);
    }

    public void setNetworkChangeCallback(NetworkChangeCallback networkChangeCallback) {
        this.networkChangeCallback = networkChangeCallback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (networkChangeCallback == null) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like no active network, so the callback still
        // gets state 1.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        int state;
        if (info == null || !info.isConnected()) {
            state = 1;
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            state = 2;
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            state = 3;
        } else {
            state = 4;
        }
        networkChangeCallback.onNetworkChange(state);
    }
}
