/*
 * Wraps the private "x_config" SharedPreferences with typed getters and setters for init state and
 * message, prohibition count, time and flag, cached remote config and init data. Each accessor
 * catches any exception. A failed read returns a default (null for xk data), and a failed write is
 * dropped silently. Writes use apply(), so the disk write is queued but later reads already see
 * the new value.
 */
package app.install;

import android.content.Context;
import android.content.SharedPreferences;

import app.report.RemoteConfig;
import app.report.XkPayload;

public final class PrefsStore {
    private Context context;
    public SharedPreferences prefs;

    public PrefsStore(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("x_config", Context.MODE_PRIVATE);
    }

    public final int getProhibitCount() {
        int prohibitCount;
        try {
            prohibitCount = prefs.getInt("prohibit_count", 0);
        } catch (Exception e) {
            prohibitCount = 0;
        }
        return prohibitCount;
    }

    public final String getInitData() {
        String str;
        try {
            str = prefs.getString("init_data", "");
        } catch (Exception e) {
            str = "";
        }
        return str;
    }

    public final InitState loadState(String key) {
        try {
            // A missing key reads as NOT_INITIALIZED's code, which fromCode then maps back to a
            // state.
            return InitState.fromCode(prefs.getInt(key, InitState.NOT_INITIALIZED.code));
        } catch (Exception e) {
            return InitState.NOT_INITIALIZED;
        }
    }

    public final void setProhibitCount(int count) {
        try {
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt("prohibit_count", count);
            edit.apply();
        } catch (Exception e) {

        }
    }

    public final void setProhibitTime(long time) {
        try {
            SharedPreferences.Editor edit = prefs.edit();
            edit.putLong("prohibit_time", time);
            edit.apply();
        } catch (Exception e) {

        }
    }

    public final void setConfigData(RemoteConfig config) {
        try {
            SharedPreferences.Editor edit = prefs.edit();
            // getConfigData parses this string with RemoteConfig.fromJson, so the two formats must
            // agree.
            edit.putString("config_data", config.toString());
            edit.apply();
        } catch (Exception e) {

        }
    }

    public final void saveState(String key, InitState state) {
        try {
            SharedPreferences.Editor edit = prefs.edit();
            // Stores the state's int code; loadState reverses it with fromCode.
            edit.putInt(key, state.code);
            edit.apply();
        } catch (Exception e) {

        }
    }

    public final void setInitMsg(String message) {
        try {
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString("init_msg", message);
            edit.apply();
        } catch (Exception e) {

        }
    }

    public final boolean isFirstFetch() {
        boolean first;
        try {
            // A missing key counts as a first fetch (true), but a read failure yields false.
            first = prefs.getBoolean("first_fetch", true);
        } catch (Exception e) {
            first = false;
        }
        return first;
    }

    public final String getInitMsg() {
        String str;
        try {
            str = prefs.getString("init_msg", "");
        } catch (Exception e) {
            str = "";
        }
        return str;
    }

    /**
     * Only ever sets true; nothing in this class clears the flag.
     */
    public final void setProhibitForever() {
        try {
            SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean("prohibit_forever", true);
            edit.apply();
        } catch (Exception e) {

        }
    }

    public final boolean isProhibitForever() {
        boolean forever;
        try {
            forever = prefs.getBoolean("prohibit_forever", false);
        } catch (Exception e) {
            forever = false;
        }
        return forever;
    }

    public final RemoteConfig getConfigData() {
        RemoteConfig remoteConfig;
        try {
            // A missing key passes "" to fromJson; if parsing throws, a fresh RemoteConfig is
            // returned.
            remoteConfig = RemoteConfig.fromJson(prefs.getString("config_data", ""));
        } catch (Exception e) {
            remoteConfig = new RemoteConfig();
        }
        return remoteConfig;
    }

    public final long getProhibitTime() {
        long prohibitTime;
        try {
            // 0 when unset; StatsReporter's permission check compares the current time in ms
            // against this value.
            prohibitTime = prefs.getLong("prohibit_time", 0);
        } catch (Exception e) {
            prohibitTime = 0;
        }
        return prohibitTime;
    }

    public final XkPayload getXkData() {
        XkPayload xkPayload;
        try {
            xkPayload = XkPayload.fromJson(prefs.getString("xk_data", ""));
        } catch (Exception e) {
            // null on failure, so callers must handle a missing payload.
            xkPayload = null;
        }
        return xkPayload;
    }

}
