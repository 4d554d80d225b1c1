package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay pay SDK (a billing host, not rebuilt here). It answers unpaid (status
 * 6001, the order not paid); only a test's own call may set {@link #paid}, which answers 9000.
 */
public class PayTask {
    public static boolean paid;

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paid ? "9000" : "6001");
        result.put("memo", paid ? "" : "未支付");
        result.put("result", "");
        return result;
    }
}
