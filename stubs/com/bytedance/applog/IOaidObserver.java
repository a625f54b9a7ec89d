package com.bytedance.applog;

/**
 * Stand-in for ByteDance's OAID observer (not served).
 */
public interface IOaidObserver {
    void onOaidLoaded(Oaid ids);

    class Oaid {
        public final String id;

        public Oaid(String id) {
            this.id = id;
        }
    }
}
