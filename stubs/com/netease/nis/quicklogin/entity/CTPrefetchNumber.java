package com.netease.nis.quicklogin.entity;

/**
 * Stand-in for NetEase quick login's entity for China Telecom's number prefetch answer,
 * filled from JSON with gson (NetworkUtils.parseJsonToEntity).
 */
public class CTPrefetchNumber {
    private int result;
    private String msg;
    private String number;

    public int getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public String getNumber() {
        return number;
    }
}
