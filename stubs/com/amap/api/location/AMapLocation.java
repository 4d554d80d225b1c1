package com.amap.api.location;

import android.location.Location;

import com.amap.api.services.core.PoiItem;

/**
 * Stand-in for AMap's location: a device fix with the address of the nearest place in the POI
 * data (empty when none lies within 3 km). Its error code is 0 (a fix); a failed one is made with
 * the provider constructor and setErrorCode, as in AMap's SDK.
 */
public class AMapLocation extends Location {
    private static final double ADDRESS_RADIUS = 3000;
    private final PoiItem place;
    private int errorCode;

    public AMapLocation(String provider) {
        super(provider);
        place = null;
    }

    AMapLocation(Location fix, PoiItem nearest) {
        super(fix);
        place = nearest != null && nearest.distanceTo(fix.getLatitude(), fix.getLongitude()) <= ADDRESS_RADIUS
                ? nearest : null;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getProvince() {
        return place == null ? "" : place.getProvinceName();
    }

    public String getCity() {
        return place == null ? "" : place.getCityName();
    }

    public String getCityCode() {
        return place == null ? "" : place.getCityCode();
    }

    public String getDistrict() {
        return place == null ? "" : place.getAdName();
    }

    public String getStreet() {
        return place == null ? "" : place.getStreet();
    }

    public String getStreetNum() {
        return place == null ? "" : place.getStreetNum();
    }
}
