package com.pay.paytypelibrary.base;

import android.app.Activity;

import org.json.JSONObject;

/**
 * Stand-in for the Sandpay cashier (a billing service, not rebuilt here). It answers unpaid; only
 * a test's own call may set {@link #paid}, and then the order JSON given as data comes back as the
 * paid order.
 */
public class PayUtil {
    public static boolean paid;

    public static void CashierPaySingle(Activity activity, String data, OnPayResultListener listener) {
        if (!paid) {
            listener.onError("未支付");
            return;
        }
        try {
            listener.onSuccess(new OrderInfo(new JSONObject(data)));
        } catch (Exception e) {
            listener.onError(e.toString());
        }
    }
}
