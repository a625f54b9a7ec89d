package com.bytedance.applog;

/**
 * Stand-in for ByteDance's AppLog logger interface (not served).
 */
public interface ILogger {
    void log(String msg, Throwable t);
}
