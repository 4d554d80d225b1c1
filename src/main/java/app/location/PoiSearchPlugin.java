/*
 * Runs an asynchronous AMap keyword search for points of interest within a circle around a
 * coordinate. searchPoi reads its parameters from a map, starts the search and answers at once;
 * the real results arrive later in onPoiSearched. That callback turns each item into an ordered
 * map of strings and sends the list through FlutterWrapperPlugin.channel as "onLocationSearch".
 */
package app.location;

import android.annotation.SuppressLint;
import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.callback3.FlutterWrapperPlugin;
import app.callback3.ResultListener;

public class PoiSearchPlugin implements PoiSearch.OnPoiSearchListener {
    private final Context context;

    public PoiSearchPlugin(Context context) {
        this.context = context;
    }

    /**
     * Each value must already have the exact boxed type cast to; a latitude sent as an Integer
     * throws ClassCastException, and a missing int key throws NullPointerException on unboxing,
     * both answered with false.
     */
    public void searchPoi(Map<String, Object> params, ResultListener result) {
        try {
            String keyWord = (String) params.get("keyWord");// 要搜索的关键字
            int pageSize = (int) params.get("pageSize");// 每页的数量
            int curPage = (int) params.get("curPage");//查询第几页

            double latitude = (double) params.get("latitude");
            double longitude = (double) params.get("longitude");

            int radius = (int) params.get("radius");//半径

            // Only the keyword is given; the type argument is null.
            PoiSearch.Query query = new PoiSearch.Query(keyWord, null);
            query.setPageSize(pageSize);
            query.setPageNum(curPage);

            PoiSearch poiSearch = new PoiSearch(context, query);
            // Radius is in meters around the given point.
            poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(latitude, longitude), radius));
            poiSearch.setOnPoiSearchListener(this);
            poiSearch.searchPOIAsyn();


            // True only means the request was started, not that any results exist.
            result.onSuccess(true);
        } catch (Exception e) {
            result.onSuccess(false);
        }
    }


    /**
     * Left empty because this class only runs list searches, never single-item lookups.
     */
    @Override
    public void onPoiItemSearched(PoiItem poiItem, int code) {

    }


    @Override
    @SuppressLint("DefaultLocale")
    public void onPoiSearched(PoiResult poiResult, int code) {


        // Starts empty so a failed search still sends a list.
        List<Map<String, Object>> result = new ArrayList<>();


        // 搜索POI的结果
        ArrayList<PoiItem> pois = code == 1000 ? poiResult.getPois() : null;

        // A failed search (a code other than 1000, with no result) or a null list still sends an
        // empty result, so the receiver always gets a reply.
        if (pois != null) {

            for (PoiItem item : pois) {

                // Insertion order keeps the keys in the order they are put.
                Map<String, Object> rsItem = new LinkedHashMap<>();
                rsItem.put("title", item.getTitle());
                // %f gives six decimals with a point in any locale, e.g. 39.9 becomes "39.900000".
                rsItem.put("lat", String.format(Locale.ROOT, "%f", item.getLatLonPoint().getLatitude()));
                rsItem.put("lon", String.format(Locale.ROOT, "%f", item.getLatLonPoint().getLongitude()));
                rsItem.put("province", item.getProvinceName());
                rsItem.put("city", item.getCityName());
                rsItem.put("cityCode", item.getCityCode());
                rsItem.put("adCode", item.getAdCode());
                // No separator is added, so "Zhejiang" and "West Lake Rd 1" become "ZhejiangWest
                // Lake Rd 1".
                rsItem.put("address", item.getProvinceName() + item.getSnippet());
                result.add(rsItem);
            }

        }


        // Sent after every search, whether it succeeded or failed.
        FlutterWrapperPlugin.channel.invokeMethod("onLocationSearch", result);
    }
}
