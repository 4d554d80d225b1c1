package app.report;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件统计
 */
public final class StatsEvent
{
    public int type;
    public String name;
    public Object value;
    public Object value2;
    /**
     * Seconds since the epoch. The four-argument constructor truncates milliseconds, so 12999 ms
     * gives 12.
     */
    public long timeSeconds;
    public long duration;
    public boolean forceUpload = false;

    public StatsEvent()
    {
    }

    /**
     * duration and forceUpload keep their defaults, 0 and false.
     */
    public StatsEvent(int type, String name, Object value, Object value2)
    {
        this.type = type;
        this.name = name;
        this.value = value;
        this.value2 = value2;
        this.timeSeconds = System.currentTimeMillis() / 1000;
    }

    public StatsEvent(long timeSeconds)
    {
        this.timeSeconds = timeSeconds;
    }

    /**
     * Null name, value or value2 are omitted because put with null removes the key.
     * forceUpload is never serialized. Any failure returns the object as filled so far.
     */
    public final JSONObject toJson()
    {
        JSONObject object = new JSONObject();
        try
        {
            object.put("type", type);
            object.put("name", name);
            object.put("value", value);
            object.put("value2", value2);
            object.put("timeSeconds", timeSeconds);
            object.put("duration", duration);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        catch (Throwable e)
        {
        }
        return object;
    }
}
