/*
 * Parses a JSON response body into a status, a code, a message, a data string and a separate
 * config string. A retCode of 0000 marks success; for any other code, the presence of a config in
 * the map decides whether the result still counts as success. Any sdkLog text inside the map is
 * recorded on the way.
 */
package app.report;

import android.util.Log;

import com.shubao.xinstall.core.result.ResultCode;

import app.emulator.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description： 消息的返回体信息
 */

public final class ApiResult
{
    public ResultCode status;
    public String retCode;
    public String message;
    public String data;
    public String config;
    private String sdkLog;

    public ApiResult(ResultCode status, String retCode)
    {
        this.status = status;
        this.retCode = retCode;
    }

    public ApiResult()
    {
    }

    public static ApiResult parse(String responseData)
    {
        ApiResult apiResult = new ApiResult();
        try
        {
            JSONObject jsonObject = new JSONObject(responseData);
            // A missing retCode defaults to 1001, which takes the failure path.
            String retCode = jsonObject.optString("retCode", "1001");

            if (retCode.equals("0000"))
            {
                apiResult.status = ResultCode.SUCCESS;
                apiResult.retCode = "0000";
                if (jsonObject.has("retMsg") && !jsonObject.isNull("retMsg"))
                {
                    apiResult.message = jsonObject.optString("retMsg");
                }

                if (jsonObject.has("map") && !jsonObject.isNull("map"))
                {
                    JSONObject retMap = jsonObject.optJSONObject("map");
                    apiResult.logSdkLog(retMap.optString("sdkLog"));
                    if (retMap.has("config") && !retMap.isNull("config"))
                    {
                        apiResult.config = retMap.optString("config");
                        // On success, config is removed from the map before the map is serialized,
                        // so data does not repeat it.
                        retMap.remove("config");
                    }

                    // data is the rest of the map as a JSON string. It stays null when the map is
                    // absent or JSON null.
                    apiResult.data = retMap.toString();
                }
            }
            else
            {
                // A failure code with a config still counts as SUCCESS, with retCode "-1" and
                // data left null. A map without a config leaves status, retCode and message all
                // null.
                if (jsonObject.has("map") && !jsonObject.isNull("map"))
                {
                    JSONObject retMap = jsonObject.optJSONObject("map");
                    apiResult.logSdkLog(retMap.optString("sdkLog"));

                    if (retMap.has("config") && !retMap.isNull("config"))
                    {
                        apiResult.status = ResultCode.SUCCESS;
                        apiResult.retCode = "-1";
                        apiResult.config = retMap.optString("config");
                    }
                }
                else
                {
                    apiResult.status = ResultCode.RESP200;
                    apiResult.retCode = "-1";
                    // With no map, the code and the message are joined: retCode 2001 and retMsg
                    // failed give "2001 : failed".
                    apiResult.message = retCode + " : " + jsonObject.optString("retMsg");
                }
            }

            return apiResult;

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        // Reached when parsing throws JSONException, so the caller gets null instead of a result.
        return null;
    }

    /**
     * Stores the text as given, then logs it at info level unless StringUtils.isEmpty returns true
     * for it.
     */
    private void logSdkLog(String sdkLog)
    {
        this.sdkLog = sdkLog;
        if(!StringUtils.isEmpty(sdkLog))
        {
            Log.i("Xinstall sdkLog", sdkLog);
        }
    }
}
