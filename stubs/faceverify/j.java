// Stand-in for the face SDK's client config (from the server's init answer).
package faceverify;

import com.alibaba.fastjson.JSONObject;
import com.alipay.face.config.DeviceSetting;

import java.util.ArrayList;

public class j {
    public d coll;
    public DeviceSetting[] deviceSettings = new DeviceSetting[0];
    public JSONObject simpleFlags;
    public r photinusCfg;
    public String verifyMode = "";
    public JSONObject algorithm = new JSONObject();
    public JSONObject upload = new JSONObject();
    public ArrayList<p> sdkActionList = new ArrayList<>();

    public d getColl() { return coll; }
    public DeviceSetting[] getDeviceSettings() { return deviceSettings; }
    public JSONObject getSimpleFlags() { return simpleFlags; }
    public r getPhotinusCfg() { return photinusCfg; }
    public String getVerifyMode() { return verifyMode; }
    public JSONObject getAlgorithm() { return algorithm; }
    public JSONObject getUpload() { return upload; }
    public ArrayList<p> getSdkActionList() { return sdkActionList; }
}
