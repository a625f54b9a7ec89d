/*
 * Holds the QQ unionid; the getter is spelled getUnionId while the setter is setUnionid.
 */
package com.sysaro.msdk.thirdSdk.qq;

/**
 * QQ unionid 返回
 */
public class UnionInf {
    private String unionid;

    public String getUnionId() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }
}
