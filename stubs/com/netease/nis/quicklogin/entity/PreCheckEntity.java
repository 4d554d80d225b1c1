package com.netease.nis.quicklogin.entity;

/**
 * Stand-in for NetEase quick login's pre-check answer, filled from JSON with gson
 * (NetworkUtils.parseJsonToEntity): a code, a message and the data it carries.
 */
public class PreCheckEntity {
    private int code;
    private String msg;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String token;
        private int operatorType;

        public String getToken() {
            return token;
        }

        public int getOperatorType() {
            return operatorType;
        }
    }
}
