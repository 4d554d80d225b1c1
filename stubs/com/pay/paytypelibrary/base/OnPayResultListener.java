package com.pay.paytypelibrary.base;

/** Stand-in for the Sandpay cashier SDK's result listener. */
public interface OnPayResultListener {
    void onSuccess(OrderInfo order);

    void onError(String message);
}
