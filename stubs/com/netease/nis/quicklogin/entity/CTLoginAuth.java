package com.netease.nis.quicklogin.entity;

/**
 * Stand-in for NetEase quick login's entity for China Telecom's login authorisation answer,
 * filled from JSON with gson (NetworkUtils.parseJsonToEntity).
 */
public class CTLoginAuth {
    private int result;
    private String msg;
    private String accessCode;

    public int getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public String getAccessCode() {
        return accessCode;
    }
}
