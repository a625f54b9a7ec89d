/*
 * Holds only the QQ user's nickname, through one getter and setter.
 */
package com.sysaro.msdk.thirdSdk.qq;

/**
 * QQ用户信息
 */
public class QQInfo {
    private String nickname;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
