package com.valtavo.startobj.util.http;

import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the maker's request parameters (not served): a URL and its parameters as a
 * URL-encoded query string, keys in sorted order, null values sent empty.
 */
public class SORequestParams {
    private final String mUrl;
    private final Map<String, String> mParams;

    public SORequestParams(String url, Map<String, String> params) {
        mUrl = url;
        mParams = params == null ? new TreeMap<String, String>() : new TreeMap<>(params);
    }

    public String getUrl() {
        return mUrl;
    }

    public String getParamsStr() {
        StringBuilder builder = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : mParams.entrySet()) {
                if (builder.length() > 0) {
                    builder.append('&');
                }
                String value = entry.getValue() == null ? "" : entry.getValue();
                builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return builder.toString();
    }
}
