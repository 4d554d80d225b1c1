package com.xinstall.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The install or wake-up data the server matched: the channel code, the parameters given to the
 * download or wake-up link, and whether this is the first fetch.
 */
public class XAppData {
    public String channelCode = "";
    public String data = "";
    public boolean firstFetch;

    /** Null for text that is not a JSON object. */
    public static XAppData fromJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            XAppData appData = new XAppData();
            appData.channelCode = object.optString("channelCode");
            appData.data = object.optString("data");
            appData.firstFetch = object.optBoolean("firstFetch");
            return appData;
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return "channelCode=" + channelCode + " data=" + data + " firstFetch=" + firstFetch;
    }
}
