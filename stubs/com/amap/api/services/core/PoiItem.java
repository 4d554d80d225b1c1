/*
 * The list is read on first use, kept in a static field and handed out as is, so all callers share
 * it; a missing or malformed file throws IllegalStateException.
 */
package com.amap.api.services.core;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AMap's POI (AMap's POI service is not reachable here): one place of the small POI
 * data file poi.json beside this class, which stands in for AMap's database.
 */
public class PoiItem {
    private static List<PoiItem> all;
    private final JSONObject json;
    private final LatLonPoint point;

    private PoiItem(JSONObject json) {
        this.json = json;
        point = new LatLonPoint(json.optDouble("lat"), json.optDouble("lon"));
    }

    /** Every place of the data file, in its order. */
    public static synchronized List<PoiItem> all() {
        if (all == null) {
            try (InputStream in = PoiItem.class.getResourceAsStream("poi.json")) {
                JSONArray items = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                all = new ArrayList<>();
                for (int i = 0; i < items.length(); i++) {
                    all.add(new PoiItem(items.getJSONObject(i)));
                }
            } catch (Exception e) {
                throw new IllegalStateException("POI data unreadable", e);
            }
        }
        return all;
    }

    public static PoiItem nearest(double latitude, double longitude) {
        PoiItem best = null;
        for (PoiItem item : all()) {
            if (best == null || item.distanceTo(latitude, longitude) < best.distanceTo(latitude, longitude)) {
                best = item;
            }
        }
        return best;
    }

    /** Great-circle distance in metres. */
    public double distanceTo(double latitude, double longitude) {
        // AMap's PoiItem has no such method, only a stored getDistance; here the haversine
        // distance on a 6371 km sphere is worked out on each call, so 0.01 degree of latitude
        // gives about 1112 m.
        double dLat = Math.toRadians(latitude - point.getLatitude());
        double dLon = Math.toRadians(longitude - point.getLongitude());
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(latitude))
                * Math.cos(Math.toRadians(point.getLatitude())) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    public String getTitle() {
        return json.optString("title");
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }

    public String getProvinceName() {
        return json.optString("province");
    }

    public String getCityName() {
        return json.optString("city");
    }

    public String getCityCode() {
        return json.optString("cityCode");
    }

    public String getAdCode() {
        return json.optString("adCode");
    }

    public String getAdName() {
        return json.optString("adName");
    }

    public String getStreet() {
        return json.optString("street");
    }

    public String getStreetNum() {
        return json.optString("streetNum");
    }

    /** The address within the city: district, street and number. */
    public String getSnippet() {
        return getAdName() + getStreet() + getStreetNum();
    }
}
