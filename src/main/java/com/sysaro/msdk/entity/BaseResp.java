/*
 * Generic reply wrapper whose data is parsed into T, such as AlipayEntity in PayActivity.
 */
package com.sysaro.msdk.entity;

/**
 * 服务端返回：errcode、errmsg 与数据
 */
public class BaseResp<T> {
    public int errcode;
    public String errmsg;
    public T data;
}
