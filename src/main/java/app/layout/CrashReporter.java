/*
 * Handles SDK crashes through a lazily built singleton. A one-time init points the base crash
 * handler at a storage directory. For each crash it then filters by stack trace and formats a
 * report string. init must run first, because buildCrashInfo reads the business id and context
 * that init stores.
 */
package app.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.netease.nis.basesdk.Logger;
import com.netease.nis.basesdk.crash.BaseJavaCrashHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 描述: Crash Reporter
 */
public final class CrashReporter extends BaseJavaCrashHandler {

    private String businessId;
    private Context appContext;
    /**
     * Static, so a second init call changes nothing, even with a different id or context.
     */
    private static boolean hasInitialized;

    public void init(String businessId, Context context) {
        if (!hasInitialized) {
            // Prefers the app's external "nCrash" directory and uses internal storage when that
            // call returns null.
            if (context.getExternalFilesDir("nCrash") != null) {
                super.initialize(context.getExternalFilesDir("nCrash").toString());
            } else {
                super.initialize(context.getFilesDir().toString());
            }
            this.businessId = businessId;
            this.appContext = context;
            hasInitialized = true;
        }
    }

    public static CrashReporter getInstance() {
        return Holder.instance;
    }

    @Override
    protected boolean interceptHandleException(Throwable th) {
        String stackTraceString = Log.getStackTraceString(th);
        // Returns true only for a non-null trace that does not contain the package prefix checked
        // here; traces from that package give false.
        return stackTraceString != null && !stackTraceString.contains("com.netease.nis.quicklogin.");
    }

    @Override
    protected String buildCrashInfo(Throwable th) {
        // Builds an ampersand-separated key=value string in which only the value field is
        // URL-encoded; a null ip or dns appends the text "null".
        StringBuilder sb = new StringBuilder();
        sb.append("pid=quickpass_sdk_crash");
        sb.append("&version=");
        sb.append("3.1.8.1");
        sb.append("&bid=");
        sb.append(businessId);
        sb.append("&nts=").append(System.currentTimeMillis());
        sb.append("&tt=1");
        sb.append("&ip=");
        sb.append(NetworkUtils.getLocalIpAddress(appContext));
        sb.append("&dns=");
        sb.append(NetworkUtils.getDnsInfo(appContext));
        sb.append("&type=");
        sb.append(NetworkUtils.getUnknownOperatorType());
        sb.append("&name=crash");
        sb.append("&value=");
        JSONObject json = new JSONObject();
        try {
            String msg = th.getMessage();
            String className = th.toString();
            // cn is toString with the message cut out, so IllegalStateException("boom") gives
            // "java.lang.IllegalStateException: "; without a message, toString is kept whole.
            if (msg != null) {
                className = className.replace(msg, "");
            }
            json.put("cn", className);
            json.put("cr", th.getMessage());
            json.put("ck", Log.getStackTraceString(th));
            json.put("ct", System.currentTimeMillis());
            json.put("m", Build.MODEL);
            json.put("os", Build.VERSION.RELEASE);
        } catch (Exception e) {
            // A failed put is logged, and the fields added before it are still sent.
            Logger.e(e.getMessage());
        }
        try {
            sb.append(URLEncoder.encode(json.toString(), "UTF-8"));
        } catch (UnsupportedEncodingException unused) {
            // If encoding fails, the report ends with an empty value.
            Logger.e("CrashHandler", "encode失败");
        }
        return sb.toString();
    }

    private CrashReporter() {
    }

    /**
     * The holder class delays creating the single instance until getInstance first runs, and JVM
     * class initialization creates it once even with concurrent callers.
     */
    private static class Holder {
        @SuppressLint("StaticFieldLeak")
        private static final CrashReporter instance = new CrashReporter();
    }
}
