package com.netease.mobsec.xs.network;

/** Stand-in for the NetEase device-token SDK's result: a code and a token. */
public class Result {
    private final int code;
    private final String token;

    public Result(int code, String token) {
        this.code = code;
        this.token = token;
    }

    public int getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }
}
