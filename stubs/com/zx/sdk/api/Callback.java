package com.zx.sdk.api;

/** Stand-in for the ZX OAID SDK's id callback. */
public interface Callback {
    void onSuccess(String oaid);

    void onFailed(int code, String message);
}
