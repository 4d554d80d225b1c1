package com.netease.nis.quicklogin.entity;

/**
 * Stand-in for NetEase quick login's entity for China Mobile's number prefetch answer,
 * filled from JSON with gson (NetworkUtils.parseJsonToEntity).
 */
public class CMPrefetchNumber {
    private String resultCode;
    private String desc;
    private String maskedNumber;

    public String getResultCode() {
        return resultCode;
    }

    public String getDesc() {
        return desc;
    }

    public String getMaskedNumber() {
        return maskedNumber;
    }
}
