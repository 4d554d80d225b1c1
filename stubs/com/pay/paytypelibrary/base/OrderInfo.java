package com.pay.paytypelibrary.base;

import org.json.JSONObject;

/** Stand-in for the Sandpay cashier SDK's order: the fields read from the cashier's order JSON. */
public class OrderInfo {
    private final JSONObject json;

    OrderInfo(JSONObject json) {
        this.json = json;
    }

    public String getTradeNo() {
        return json.optString("tradeNo");
    }

    public String getWxAppId() {
        return json.optString("wxAppId");
    }

    public String getGhOriId() {
        return json.optString("ghOriId");
    }

    public String getPathUrl() {
        return json.optString("pathUrl");
    }

    public String getTokenId() {
        return json.optString("tokenId");
    }

    public String getMiniProgramType() {
        return json.optString("miniProgramType");
    }
}
