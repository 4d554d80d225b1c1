/*
 * Holds SDK settings read from a server JSON config and calls the registered listeners when asked.
 * fromJson sets only the keys that are present and leaves the others null. copyFrom copies one
 * config into another, turning null booleans into false, and copies the id only on the initial
 * load. hashCode and toString cover the same eight settings.
 */
package app.report;

import android.text.TextUtils;

import java.util.ArrayList;

import app.callback2.ConfigListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK配置
 */
public final class RemoteConfig
{
    /**
     * Null means the key was absent. The getters below read null as false.
     */
    private Boolean wakeupStatsEnabled;
    public Boolean aliveStatsEnabled;
    public Boolean registerStatsEnabled;
    private Boolean eventStatsEnabled;
    public Long reportPeriod;
    public Boolean isProhibit;
    public String xinstallId;
    public Integer upErrorLogNum;

    /**
     * notifyListeners calls these in insertion order. Adding or removing a listener during that
     * loop makes the for-each iterator throw.
     */
    public ArrayList<ConfigListener> listeners = new ArrayList<>();

    /**
     * An absent value and an explicit false read the same.
     */
    public static boolean isTrue(Boolean b)
    {
        return b == null ? false : b.booleanValue();
    }

    public final Boolean getWakeupStatsEnabled()
    {
        return isTrue(wakeupStatsEnabled);
    }

    public final Boolean getProhibit()
    {
        return isTrue(isProhibit);
    }

    public final Boolean getEventStatsEnabled()
    {
        return isTrue(eventStatsEnabled);
    }

    public static RemoteConfig fromJson(String jsonString)
    {
        RemoteConfig config = new RemoteConfig();
        if (TextUtils.isEmpty(jsonString))
        {
            return config;
        }

        JSONObject object;
        try
        {
            object = new JSONObject(jsonString);
        }
        catch (JSONException e)
        {
            return config;
        }

        // optBoolean also accepts the strings true and false. Any other value gives the false
        // default, yet the field becomes non-null.
        if (object.has("wakeupStatsEnabled"))
        {
            config.wakeupStatsEnabled = object.optBoolean("wakeupStatsEnabled", false);
        }

        if (object.has("aliveStatsEnabled"))
        {
            config.aliveStatsEnabled = object.optBoolean("aliveStatsEnabled", false);
        }

        if (object.has("registerStatsEnabled"))
        {
            config.registerStatsEnabled = object.optBoolean("registerStatsEnabled", false);
        }

        if (object.has("eventStatsEnabled"))
        {
            config.eventStatsEnabled = object.optBoolean("eventStatsEnabled", false);
        }

        if(object.has("isProhibit"))
        {
            config.isProhibit = object.optBoolean("isProhibit", false);
        }

        if(object.has("reportPeriod"))
        {
            // A non-numeric value gives 0, not null, because optLong falls back to 0.
            config.reportPeriod = object.optLong("reportPeriod");
        }

        if(object.has("xinstallId"))
        {
            // A JSON null value becomes the text null, since optString turns the NULL sentinel
            // into a string.
            config.xinstallId = object.optString("xinstallId");
        }

        if (object.has("upErrorLogNum"))
        {
            config.upErrorLogNum = object.optInt("upErrorLogNum");
        }

        return config;
    }

    public final void notifyListeners()
    {
        for (ConfigListener listener : listeners)
        {
            listener.onConfig(this);
        }
    }

    /**
     * The booleans arrive as non-null values, while reportPeriod and upErrorLogNum are copied as
     * they are and may be null. When isInit is false, the id already held is kept.
     */
    public final void copyFrom(RemoteConfig config, boolean isInit)
    {
        wakeupStatsEnabled = config.getWakeupStatsEnabled();
        aliveStatsEnabled = isTrue(config.aliveStatsEnabled);
        registerStatsEnabled = isTrue(config.registerStatsEnabled);
        eventStatsEnabled = config.getEventStatsEnabled();
        reportPeriod = config.reportPeriod;
        isProhibit = config.getProhibit();
        upErrorLogNum = config.upErrorLogNum;
        if (isInit)
        {
            xinstallId = config.xinstallId;
        }
    }

    @Override
    public final int hashCode()
    {
        // Combines the fields with multiplier 31. A null field counts as 0, while a false field
        // hashes to 1237, so null and false hash differently.
        int result = wakeupStatsEnabled != null ? wakeupStatsEnabled.hashCode() : 0;
        result = 31 * result + (aliveStatsEnabled != null ? aliveStatsEnabled.hashCode() : 0);
        result = 31 * result + (registerStatsEnabled != null ? registerStatsEnabled.hashCode() : 0);
        result = 31 * result + (eventStatsEnabled != null ? eventStatsEnabled.hashCode() : 0);
        result = 31 * result + (isProhibit != null ? isProhibit.hashCode() : 0);
        result = 31 * result + (reportPeriod != null ? reportPeriod.hashCode() : 0);
        result = 31 * result + (upErrorLogNum != null ? upErrorLogNum.hashCode() : 0);
        result = 31 * result + (xinstallId != null ? xinstallId.hashCode() : 0);
        return result;
    }

    @Override
    public final String toString()
    {
        JSONObject object = new JSONObject();
        try
        {
            // put with a null value removes the key, so unset settings are left out of the string.
            object.put("wakeupStatsEnabled", wakeupStatsEnabled);
            object.put("aliveStatsEnabled", aliveStatsEnabled);
            object.put("registerStatsEnabled", registerStatsEnabled);
            object.put("eventStatsEnabled", eventStatsEnabled);
            object.put("reportPeriod", reportPeriod);
            object.put("isProhibit", isProhibit);
            object.put("xinstallId", xinstallId);
            object.put("upErrorLogNum", upErrorLogNum);
        }
        catch (JSONException e)
        {
        }

        return object.toString();
    }
}
