package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Weibo open SDK's web page item (not served: the served SDK's native libraries
 * load on no JVM): a link with the text shown when the page has none.
 */
public class WebpageObject extends BaseMediaObject {
    public String defaultText;
}
