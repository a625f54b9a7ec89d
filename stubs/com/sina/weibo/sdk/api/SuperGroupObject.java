package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Weibo open SDK's super topic target (not served: the served SDK's native
 * libraries load on no JVM): the super topic's name and its section.
 */
public class SuperGroupObject {
    public String sgName;
    public String secName;
}
