package com.zx.sdk.api;

/** Stand-in for the ZX OAID SDK's permission callback. */
public interface PermissionCallback {
    void onAuthorized();

    void onUnauthorized();
}
