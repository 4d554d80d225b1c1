package com.cmic.sso.sdk.auth;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for China Mobile's auth SDK helper: getNetworkType answers from the device's
 * connectivity and SIM operator. "networktype" is "0" with no network, "1" mobile data only,
 * "2" Wi-Fi only and "3" both. The operator code, under "operatortype" and "operatorType", is
 * "1" China Mobile, "2" China Unicom, "3" China Telecom, by the SIM's MCC-MNC; with no network or
 * an unknown operator "errorDes" says why.
 */
public class AuthnHelper {
    private static AuthnHelper instance;

    private AuthnHelper() {
    }

    public static synchronized AuthnHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AuthnHelper();
        }
        return instance;
    }

    public JSONObject getNetworkType(Context context) {
        JSONObject json = new JSONObject();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean mobile = isConnected(cm, ConnectivityManager.TYPE_MOBILE);
        boolean wifi = isConnected(cm, ConnectivityManager.TYPE_WIFI);
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = operatorCode(tm == null ? null : tm.getSimOperator());
        try {
            json.put("networktype", mobile ? (wifi ? "3" : "1") : (wifi ? "2" : "0"));
            if (operator != null) {
                json.put("operatortype", operator);
                json.put("operatorType", operator);
            }
            if (!mobile && !wifi) {
                json.put("errorDes", "no network");
            } else if (operator == null) {
                json.put("errorDes", "unknown SIM operator");
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    private static boolean isConnected(ConnectivityManager cm, int type) {
        NetworkInfo info = cm == null ? null : cm.getNetworkInfo(type);
        return info != null && info.isConnected();
    }

    private static String operatorCode(String mccMnc) {
        if (mccMnc == null) {
            return null;
        }
        switch (mccMnc) {
            case "46000": case "46002": case "46004": case "46007": case "46008":
                return "1";
            case "46001": case "46006": case "46009":
                return "2";
            case "46003": case "46005": case "46011":
                return "3";
            default:
                return null;
        }
    }
}
