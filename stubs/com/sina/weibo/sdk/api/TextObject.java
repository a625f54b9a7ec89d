package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Weibo open SDK's text item (not served: the served SDK's native libraries load
 * on no JVM).
 */
public class TextObject {
    public String text;
}
