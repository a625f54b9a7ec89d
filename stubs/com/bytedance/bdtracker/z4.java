package com.bytedance.bdtracker;

import android.content.Context;

import com.bytedance.applog.IOaidObserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for ByteDance's OAID reader (not served). No OAID service runs here, so a() finds
 * none and the registered observers are kept but never told.
 */
public class z4 {
    public static final List<IOaidObserver> OBSERVERS = new CopyOnWriteArrayList<>();

    public z4(Context context) {
    }

    public void a() {
    }

    public static void a(IOaidObserver observer) {
        OBSERVERS.add(observer);
    }
}
