package com.netease.mobsec.xs;

import android.content.Context;

import com.netease.mobsec.xs.network.Result;

import java.util.UUID;

/**
 * Stand-in for NetEase's device-token SDK (a service not rebuilt here). After init with an app id
 * it hands out a fresh token (code 200) that names the app id and channel; without an app id it
 * answers code 400 and no token.
 */
public class NTESCSDevice {
    private static final NTESCSDevice INSTANCE = new NTESCSDevice();
    private String appId;
    private String channel;

    public static NTESCSDevice get() {
        return INSTANCE;
    }

    public void init(Context context, String appId) {
        init(context, appId, null);
    }

    public void init(Context context, String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void getToken(TokenCallback callback) {
        if (appId == null || appId.isEmpty()) {
            callback.onResult(new Result(400, null));
            return;
        }
        String tag = channel == null ? appId : appId + "." + channel;
        callback.onResult(new Result(200, tag + "." + UUID.randomUUID()));
    }

    public interface TokenCallback {
        void onResult(Result result);
    }
}
