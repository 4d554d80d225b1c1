/*
 * Holds text, HTML and an integer flag set, with static conversion to and from a JSON string. type
 * changes only through fromJson or addFlag, and hasFlag tests it bitwise.
 */
package app.report;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class XkPayload
{
    public String text;
    public String html;
    private int type;

    public static String toJson(XkPayload payload)
    {
        JSONObject object = new JSONObject();
        try
        {
            // A null payload still serializes, with only xkType 0.
            int t = payload == null ? 0 : payload.type;
            if (payload != null)
            {
                // A null text or html is omitted, because put with null removes the key.
                object.put("xkText",
                    payload.text);
                object.put("xkHtml",
                    payload.html);
            }
            object.put("xkType", t);
        }
        catch (JSONException e)
        {
        }
        return object.toString();
    }

    public static XkPayload fromJson(String jsonString)
    {
        // Empty or unparsable input returns null. Valid JSON with none of the keys gives null
        // strings and type 0.
        if (TextUtils.isEmpty(jsonString))
        {
            return null;
        }

        XkPayload copyData = new XkPayload();
        JSONObject object;
        try
        {
            object = new JSONObject(jsonString);
        }
        catch (JSONException e)
        {
            return null;
        }

        if (object.has("xkText"))
        {
            copyData.text = object.optString("xkText");
        }

        if (object.has("xkHtml"))
        {
            copyData.html = object.optString("xkHtml");
        }

        if (object.has("xkType"))
        {
            copyData.type = object.optInt("xkType");
        }
        return copyData;
    }

    public final void addFlag(int flag)
    {
        type |= flag;
    }

    public final boolean hasFlag(int flag)
    {
        // True when any bit of flag is also set in type: type 5 with flag 4 gives 4, so true. A
        // flag of 0 always gives false.
        return (flag & type) != 0;
    }
}
