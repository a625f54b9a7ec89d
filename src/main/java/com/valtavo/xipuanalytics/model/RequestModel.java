/*
 * Describes one request: method, uuid, URL, parameter map and tag, plus two counters. It is
 * assembled by the nested Builder, whose build passes the builder to the constructor to copy every
 * field. After construction only the two counters can change, through setTimes and setCount. The
 * params map is assigned rather than copied, so later changes the caller makes to that map show up
 * in the model.
 */
package com.valtavo.xipuanalytics.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;

public class RequestModel implements Serializable {

    /**
     * The two values getMethod can yield when the method is unset; POST is the fallback.
     */
    public static final String REQUEST_GET = "GET";
    public static final String REQUEST_POST = "POST";

    private String method;
    private String uuid;
    private String url; // 请求的url
    /**
     * JRTTUtils reads role_name and role_level from this map for its role reports.
     */
    private HashMap<String, String> params; // 请求的参数
    private String tag; // 类型
    private long times; // 第几次提交请求
    private int count;// 总请求的次数

    public RequestModel(Builder builder) {
        this.method = builder.method;
        this.uuid = builder.uuid;
        this.url = builder.url;
        // The model shares the builder's map instance, so both refer to the same HashMap.
        this.params = builder.params;
        this.tag = builder.tag;
        this.times = builder.times;
        this.count = builder.count;
    }

    public static class Builder {
        private String method;
        private String uuid;
        private String url;
        private HashMap<String, String> params;
        private String tag;
        private long times;
        private int count;

        public Builder setMethod(String method) {
            this.method = method;
            return this;
        }

        public Builder setUuid(String uuid) {
            this.uuid = uuid;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setParams(HashMap<String, String> params) {
            this.params = params;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setTimes(long times) {
            this.times = times;
            return this;
        }

        public Builder setCount(int count) {
            this.count = count;
            return this;
        }

        public RequestModel build() {
            return new RequestModel(this);
        }
    }

    public String getMethod() {
        // A null or empty method falls back to POST, e.g. a builder that never called setMethod
        // yields "POST". Any other string, even "put", is returned unchanged.
        return TextUtils.isEmpty(method) ? REQUEST_POST : method;
    }

    public String getUuid() {
        return uuid;
    }

    public String getUrl() {
        return url;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public String getTag() {
        return tag;
    }

    public long getTimes() {
        return times;
    }

    public int getCount() {
        return count;
    }

    /**
     * times and count are the only fields that can change after build.
     */
    public void setTimes(long times) {
        this.times = times;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public String toString() {
        // Prints the raw method field, so an unset method shows as null here even though getMethod
        // returns "POST".
        return "RequestModel{" + "method='" + method + '\'' + ", uuid='" + uuid + '\'' + ", url='" + url + '\'' + ", params=" + params + ", tag='" + tag + '\'' + ", times=" + times + ", count=" + count + '}';
    }
}
