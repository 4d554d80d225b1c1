/*
 * Shares a web page to a QQ friend or to Qzone by opening QQ with an mqqapi share link built from
 * the Bundle. Both public share methods go through share, which checks targetUrl, builds the link
 * and reports the outcome through the RequestCallback.
 */
package app.nordeto;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

/**
 * Shares a web page to QQ or Qzone through the QQ app: the share parameters go to QQ as an
 * "mqqapi://share" link. The callback hears onSuccess once QQ has the share, onError when QQ is
 * missing or the page has no target URL.
 */
public class QqShareApi {
    /**
     * Used both to check for QQ and to pin the share intent to QQ.
     */
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";

    private final String appId;

    private QqShareApi(String appId) {
        this.appId = appId;
    }

    public static QqShareApi createInstance(String appId, Context context) {
        return new QqShareApi(appId);
    }

    public boolean isQqInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void shareToQq(Activity activity, Bundle params, RequestCallback callback) {
        share(activity, "to_fri", params, callback);
    }

    public void shareToQzone(Activity activity, Bundle params, RequestCallback callback) {
        share(activity, "to_qzone", params, callback);
    }

    private void share(Activity activity, String target, Bundle params, RequestCallback callback) {
        String targetUrl = params.getString("targetUrl");
        // A missing or empty targetUrl fails with -6 and opens nothing.
        if (targetUrl == null || targetUrl.isEmpty()) {
            callback.onError(new ErrorInfo(-6, "targetUrl is empty", null));
            return;
        }
        // req_type comes from the Bundle's int and is 0 when absent.
        Uri.Builder link = Uri.parse("mqqapi://share/" + target).buildUpon()
                .appendQueryParameter("share_id", appId)
                .appendQueryParameter("req_type", String.valueOf(params.getInt("req_type")));
        // Only keys present in the Bundle go into the link, encoded by appendQueryParameter; with
        // title "Hi" the link ends in "&title=Hi".
        for (String key : new String[] {"title", "summary", "targetUrl", "imageUrl", "imageLocalUrl", "appName"}) {
            String value = params.getString(key);
            if (value != null) {
                link.appendQueryParameter(key, value);
            }
        }
        try {
            // setPackage keeps any other app from taking the intent.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, link.build()).setPackage(QQ_PACKAGE));
            // onSuccess fires as soon as QQ's activity starts and gets the link; it does not wait
            // for the share to finish.
            callback.onSuccess(link.build().toString());
        } catch (ActivityNotFoundException e) {
            // Without an activity to take the link, the error carries -1.
            callback.onError(new ErrorInfo(-1, "QQ not installed", e.getMessage()));
        }
    }
}
