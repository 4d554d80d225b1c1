/*
 * Wraps the AMap location client for one caller identified by clientKey. initLocation must run
 * first: it records privacy consent, creates the client, sets it up for a single high-accuracy fix
 * with no cache and a ten-second network timeout, and registers this object as the listener.
 * startLocation and stopLocation do nothing until then. Each successful fix is packed into a map
 * tagged with clientKey and pushed through FlutterWrapperPlugin.channel as "onLocationChanged".
 * destroyClient releases the client so a later initLocation builds a new one.
 */
package app.location;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.util.HashMap;
import java.util.Map;

import app.callback3.FlutterWrapperPlugin;
import app.callback3.ResultListener;

public class LocationPlugin implements AMapLocationListener {
    /**
     * Copied into every location event so the receiver can tell which instance produced it.
     */
    private String clientKey;
    /**
     * Null until initLocation succeeds and again after destroyClient; every other method checks it
     * before use.
     */
    private AMapLocationClient client;
    AMapLocationClientOption clientOption;

    public LocationPlugin(String clientKey) {
        this.clientKey = clientKey;
    }

    /**
     * Stops before destroying, then clears the field so the next initLocation creates a fresh
     * client instead of reporting a repeat.
     */
    public void destroyClient() {
        if (client != null) {
            client.stopLocation();
            client.onDestroy();
            client = null;
        }
    }


    /**
     * Always answers through result.onSuccess, even on failure; callers must read the "success"
     * flag and "message" rather than rely on which callback fires.
     */
    public void initLocation(Context context, ResultListener result) {
        try {

            Map<String, Object> res = new HashMap<>();

            // A second call keeps the existing client and options unchanged and still reports
            // success.
            if (client != null) {
                res.put("success", true);
                res.put("message", "重复初始化");
                result.onSuccess(res);
                return;
            }

            // Consent is recorded before the client is constructed, which the AMap SDK requires;
            // an exception from the constructor falls into the catch block below.
            AMapLocationClient.updatePrivacyShow(context, true, true);
            AMapLocationClient.updatePrivacyAgree(context, true);
            client = new AMapLocationClient(context);


            //初始化AMapLocationClientOption对象
            clientOption = new AMapLocationClientOption();

            //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
            clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

            //设置只定位一次
            clientOption.setOnceLocation(true);

            // 设置单次定位时返回最新的定位结果
            clientOption.setOnceLocationLatest(true);

            //设置网络请求超时时间，单位毫秒。
            clientOption.setHttpTimeOut(10000);

            //关闭定位缓存
            clientOption.setLocationCacheEnable(false);


            //给定位客户端对象设置定位参数
            client.setLocationOption(clientOption);

            //设置定位回调监听
            client.setLocationListener(this);


            res.put("success", true);
            res.put("message", "初始化完成");
            result.onSuccess(res);
        } catch (Exception e) {
            // The message comes from the exception and may be null if it carries none.
            Map<String, Object> res = new HashMap<>();
            res.put("success", false);
            res.put("message", e.getMessage());
            result.onSuccess(res);
        }
    }

    /**
     * Because the option asks for a single fix, each call yields at most one onLocationChanged
     * callback.
     */
    public void startLocation() {
        if (client == null) {
            return;
        }

        client.startLocation();
    }

    public void stopLocation() {
        if (client == null) {
            return;
        }

        client.stopLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A failed fix (nonzero error code) has no coordinates or address, so it is not sent.
        if (aMapLocation.getErrorCode() != 0) {
            return;
        }
        Map<String, Object> result = new HashMap<>();

        //定位事件key
        result.put("clientKey", clientKey);


        //纬度
        result.put("lat", aMapLocation.getLatitude());

        //经度
        result.put("lon", aMapLocation.getLongitude());

        //省
        result.put("province", aMapLocation.getProvince());

        //市
        result.put("city", aMapLocation.getCity());

        //市编码
        result.put("cityCode", aMapLocation.getCityCode());

        //区
        result.put("district", aMapLocation.getDistrict());

        //街道
        result.put("street", aMapLocation.getStreet());

        //门牌号
        result.put("streetNum", aMapLocation.getStreetNum());

        // Fire-and-forget: no reply from the receiver is awaited.
        FlutterWrapperPlugin.channel.invokeMethod("onLocationChanged", result);
    }
}
