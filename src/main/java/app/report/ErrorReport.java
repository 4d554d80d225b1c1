/*
 * Describes one failed request for reporting and turns it into JSON, with a baseInfo object built
 * from the identifier map taken when the report is created. Null fields are left out, and a JSON
 * error returns whatever has been filled in so far.
 */
package app.report;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;

import app.referrer.AdIdentifiers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报的错误
 */

public final class ErrorReport
{
    public String occurTime;
    public String apiUrl;
    public String statusCode;
    public String errResponse;
    public Boolean isDnsFailed;
    /**
     * Captured once per instance when it is constructed. An IdentityHashMap compares keys by
     * reference, so two equal strings can be separate entries.
     */
    private IdentityHashMap<String, String> baseInfo = AdIdentifiers.getIdentifiers();

    public final JSONObject toJson()
    {
        JSONObject object = new JSONObject();
        try
        {
            if(occurTime != null)
            {
                object.put("occurTime", occurTime);
            }

            if(apiUrl != null)
            {
                object.put("apiUrl", apiUrl);
            }

            if(statusCode != null)
            {
                object.put("statusCode", statusCode);
            }

            if(errResponse != null)
            {
                object.put("errResponse", errResponse);
            }

            if(isDnsFailed != null)
            {
                object.put("isDNSFailed", isDnsFailed);
            }

            if(baseInfo != null && baseInfo.size() > 0)
            {
                JSONObject baseInfoObj = new JSONObject();
                Iterator iter = baseInfo.entrySet().iterator();
                while (iter.hasNext())
                {
                    Map.Entry entry = (Map.Entry) iter.next();
                    Object key = entry.getKey();
                    String val = (String) entry.getValue();
                    // Keys that are equal by value but distinct by reference collapse here, and
                    // the later entry overwrites the earlier one.
                    baseInfoObj.put((String) key, val);
                    System.out.println("key=" + key + "value=" + val);
                }
                object.put("baseInfo", baseInfoObj);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return object;
    }
}
