/*
 * Puts a marker at the start and at the end of a walking route on a Baidu map and centres the map
 * between them. The map comes in through the constructor and the route through setData, which must
 * be called before addToMap or zoomToSpan, since both read the route's starting and terminal
 * nodes.
 */
package com.dorvinor.health.android.utils.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.dorvinor.health.android.activity.R;

/**
 * Shows a walking route on a map: a marker at its start and at its end.
 */
public class WalkingRouteOverlay {
    private BaiduMap mBaiduMap;
    private WalkingRouteLine mRouteLine;

    public WalkingRouteOverlay(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
    }

    public void setData(WalkingRouteLine line) {
        mRouteLine = line;
    }

    public void addToMap() {
        // Both markers use the same address icon, and each addOverlay call adds a separate marker.
        mBaiduMap.addOverlay(new MarkerOptions().position(mRouteLine.getStarting().getLocation())
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_address)));
        mBaiduMap.addOverlay(new MarkerOptions().position(mRouteLine.getTerminal().getLocation())
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_address)));
    }

    /**
     * Centres the map between the start and the end of the route.
     */
    public void zoomToSpan() {
        LatLng start = mRouteLine.getStarting().getLocation();
        LatLng end = mRouteLine.getTerminal().getLocation();
        // The centre is the plain mean of the two coordinates, e.g. start (30.0, 120.0) and end
        // (30.2, 120.4) give (30.1, 120.2).
        LatLng center = new LatLng((start.latitude + end.latitude) / 2, (start.longitude + end.longitude) / 2);
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(center).build()));
    }
}
