package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.gson.GsonBuilder;
import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat SDK's API (WeChat is a host app, not rebuilt here). WeChat is present
 * when the PackageManager knows its package; its supported API level is that package's version
 * code. A request is handed to WeChat as an activity start in its package, the request as JSON.
 */
public class IWXAPI {
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    public static final String ACTION_SEND_REQ = "com.tencent.mm.opensdk.SEND_REQ";

    private final Context context;
    private final String appId;

    IWXAPI(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    private PackageInfo weChat() {
        try {
            return context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public boolean registerApp(String appId) {
        return isWXAppInstalled();
    }

    public boolean isWXAppInstalled() {
        return weChat() != null;
    }

    public int getWXAppSupportAPI() {
        PackageInfo info = weChat();
        return info == null ? 0 : info.versionCode;
    }

    public boolean sendReq(BaseReq req) {
        if (!isWXAppInstalled()) {
            return false;
        }
        Intent intent = new Intent(ACTION_SEND_REQ).setPackage(WECHAT_PACKAGE)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("appId", appId)
                .putExtra("type", req.getClass().getName())
                .putExtra("req", new GsonBuilder().disableHtmlEscaping().create().toJson(req));
        context.startActivity(intent);
        return true;
    }
}
