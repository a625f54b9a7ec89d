/*
 * Serializable user credentials filled by fastjson from open_id and access_token; the JSON keys
 * differ from the field names, so the annotations must stay in step with the server.
 */
package com.sysaro.msdk.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 用户基础信息：open id 与 access token
 */
public class BaseEntity implements Serializable {
    @JSONField(name = "open_id")
    private String openId;
    @JSONField(name = "access_token")
    private String accessToken;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
