// Stand-in for the Baidu geocoding service, which is not served: a lookup answers, on the main thread, the point of
// the setting baidu.location ("lat,lng[,city,address]"), or "not found" without it.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

public class GeoCoder {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                String fix = System.getProperty("baidu.location");
                if (listener != null) {
                    listener.onGetGeoCodeResult(fix == null ? new GeoCodeResult() : new GeoCodeResult(
                            new LatLng(Double.parseDouble(fix.split(",")[0]), Double.parseDouble(fix.split(",")[1]))));
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
