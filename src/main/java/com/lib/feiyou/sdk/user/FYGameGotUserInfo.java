/*
 * Mutable login result handed to the game through FYGameCallBack from FYGameBaseSDK.login and the
 * float-view account switch listener; each field stays null until its setter runs.
 */
package com.lib.feiyou.sdk.user;

/**
 * 登录成功后交给游戏的用户信息。
 */
public class FYGameGotUserInfo {

    private String userName;
    private String chanenelUid;
    private String token;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getChanenelUid() {
        return chanenelUid;
    }

    public void setChanenelUid(String chanenelUid) {
        this.chanenelUid = chanenelUid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
