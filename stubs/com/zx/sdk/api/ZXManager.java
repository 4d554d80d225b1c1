package com.zx.sdk.api;

import android.content.Context;

import java.util.UUID;

/**
 * Stand-in for the ZX OAID SDK (a device identifier, not rebuilt here): the permission check
 * authorizes, and the device's OAID is a random id made once per process and then kept.
 */
public class ZXManager {
    private static String oaid;

    public static void checkPermission(Context context, PermissionCallback callback) {
        callback.onAuthorized();
    }

    public static synchronized void getOpenID(Callback callback) {
        if (oaid == null) {
            oaid = UUID.randomUUID().toString();
        }
        callback.onSuccess(oaid);
    }
}
