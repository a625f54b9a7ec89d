package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Weibo open SDK's share message (not served: the served SDK's native libraries
 * load on no JVM): the items to share, each null when absent.
 */
public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public BaseMediaObject mediaObject;
    public SuperGroupObject superGroupObject;
}
