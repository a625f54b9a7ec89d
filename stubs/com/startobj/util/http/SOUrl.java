package com.startobj.util.http;

/**
 * Stand-in for the maker's request address (not served): where PostData sends and under which
 * observer names the request and its answer travel.
 */
public interface SOUrl {
    String getUrl();

    String getRequestObserverName();

    String getReceiveObserverName();
}
