/*
 * Results always come with code 1000, even when nothing matches, and no network is used, whereas
 * AMap's search reports failures with other codes.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Locale;

/**
 * Stand-in for AMap's POI search (a small replacement): searches the POI data file for places
 * whose title holds the keyword, within the bound's radius of its centre, nearest first, one page
 * of pageSize places (pages count from 1). The result reaches the listener on the main looper
 * with code 1000.
 */
public class PoiSearch {
    public static final int CODE_OK = 1000;
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            PoiResult result = search();
            main.post(() -> listener.onPoiSearched(result, CODE_OK));
        }).start();
    }

    private PoiResult search() {
        String key = query.keyword == null ? "" : query.keyword.toLowerCase(Locale.ROOT);
        ArrayList<PoiItem> found = new ArrayList<>();
        for (PoiItem item : PoiItem.all()) {
            boolean inBound = bound == null || item.distanceTo(bound.center.getLatitude(),
                    bound.center.getLongitude()) <= bound.radius;
            if (inBound && item.getTitle().toLowerCase(Locale.ROOT).contains(key)) {
                found.add(item);
            }
        }
        if (bound != null) {
            found.sort(Comparator.comparingDouble(item -> item.distanceTo(bound.center.getLatitude(),
                    bound.center.getLongitude())));
        }
        int from = (Math.max(query.pageNum, 1) - 1) * query.pageSize;
        int to = Math.min(found.size(), from + query.pageSize);
        return new PoiResult(from < to ? new ArrayList<>(found.subList(from, to)) : new ArrayList<>());
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int code);

        void onPoiItemSearched(PoiItem item, int code);
    }

    public static class Query {
        private final String keyword;
        private int pageSize = 20;
        private int pageNum = 1;

        public Query(String keyword, String category) {
            // The category is ignored, while AMap's Query also filters by POI type, so only the
            // title decides a match.
            this.keyword = keyword;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;

        public SearchBound(LatLonPoint center, int radius) {
            this.center = center;
            this.radius = radius;
        }
    }
}
