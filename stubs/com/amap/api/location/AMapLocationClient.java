/*
 * Fixes reach the listener only from the device's GPS and network providers, at a fixed one-second
 * interval, and nothing arrives when neither answers; AMap's client also reports a failed
 * location, such as missing permission, to the listener with an error code.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.amap.api.services.core.PoiItem;

/**
 * Stand-in for AMap's location client: the fix comes from Android's LocationManager (GPS and/or
 * network provider, by mode) and its address from the nearest place in the POI data. As AMap
 * requires, a client can only be made once the privacy notice was shown and agreed to.
 */
public class AMapLocationClient implements LocationListener {
    private final Context context;
    private final LocationManager manager;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;
    private static boolean privacyShown;
    private static boolean privacyAgreed;

    public AMapLocationClient(Context context) throws Exception {
        if (!privacyShown || !privacyAgreed) {
            throw new Exception("privacy notice not shown and agreed");
        }
        this.context = context.getApplicationContext();
        manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static void updatePrivacyShow(Context context, boolean contains, boolean show) {
        privacyShown = contains && show;
    }

    public static void updatePrivacyAgree(Context context, boolean agree) {
        privacyAgreed = agree;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        stopLocation();
        started = true;
        if (option.mode != AMapLocationClientOption.AMapLocationMode.Battery_Saving) {
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this, Looper.getMainLooper());
        }
        if (option.mode != AMapLocationClientOption.AMapLocationMode.Device_Sensors) {
            manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, this, Looper.getMainLooper());
        }
    }

    public void stopLocation() {
        if (started) {
            manager.removeUpdates(this);
            started = false;
        }
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    @Override
    public void onLocationChanged(Location fix) {
        if (option.once) {
            stopLocation();
        }
        if (listener != null) {
            listener.onLocationChanged(new AMapLocation(fix, PoiItem.nearest(fix.getLatitude(), fix.getLongitude())));
        }
    }
}
