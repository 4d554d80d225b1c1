package login;

import android.app.Activity;
import android.content.Context;

import com.netease.nis.quicklogin.QuickLogin;

import java.util.HashMap;
import java.util.Map;

import app.callback3.ResultListener;

/**
 * Quick (one-pass) login for the plugin's initLogin, prefetchPhone and loginPass calls. Every
 * outcome is a map with "success"; failures carry "message".
 */
public class AuthHelper {
    private final Context context;
    private QuickLogin quickLogin;

    public AuthHelper(Context context) {
        this.context = context;
    }

    /** Sets up quick login when the arguments hold a non-empty "businessId". */
    public void configure(Map<String, Object> args) {
        String businessId = (String) args.get("businessId");
        if (businessId != null && !businessId.isEmpty()) {
            quickLogin = QuickLogin.getInstance();
            quickLogin.init(context, businessId);
        }
    }

    private static Map<String, Object> failure(String message) {
        Map<String, Object> map = new HashMap<>();
        map.put("success", false);
        map.put("message", message);
        return map;
    }

    /** Replies the masked number of this device's SIM and the token of the prefetch. */
    public void prefetchPhone(ResultListener listener) {
        if (quickLogin == null) {
            listener.onSuccess(failure("一键登录未初始化"));
            return;
        }
        quickLogin.prefetchMobileNumber(new QuickLogin.PreMobileListener() {
            @Override
            public void onGetMobileNumberSuccess(String ydToken, String mobileNumber) {
                Map<String, Object> map = new HashMap<>();
                map.put("success", true);
                map.put("token", ydToken);
                map.put("mobile", mobileNumber);
                listener.onSuccess(map);
            }

            @Override
            public void onGetMobileNumberError(String ydToken, String message) {
                listener.onSuccess(failure(message));
            }
        });
    }

    /** Replies the token and access code that the server exchanges for the number. */
    public void startLoginPass(Activity activity, ResultListener listener) {
        if (quickLogin == null) {
            listener.onSuccess(failure("一键登录未初始化"));
            return;
        }
        quickLogin.onePass(new QuickLogin.TokenListener() {
            @Override
            public void onGetTokenSuccess(String ydToken, String accessCode) {
                Map<String, Object> map = new HashMap<>();
                map.put("success", true);
                map.put("token", ydToken);
                map.put("accessToken", accessCode);
                listener.onSuccess(map);
            }

            @Override
            public void onGetTokenError(String ydToken, String message) {
                listener.onSuccess(failure(message));
            }
        });
    }
}
