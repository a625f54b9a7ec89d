package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Weibo open SDK's media base type (not served: the served SDK's native
 * libraries load on no JVM): the fields a shared media item has, so that any media item can be
 * put in {@link WeiboMultiMessage#mediaObject}.
 */
public class BaseMediaObject {
    public String identify;
    public String title;
    public String description;
    public byte[] thumbData;
    public String actionUrl;
}
