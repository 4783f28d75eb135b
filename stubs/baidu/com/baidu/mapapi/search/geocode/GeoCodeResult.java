// Stand-in for the Baidu search SDK, which is not served: the coordinates found for an address.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {

    private LatLng location;

    public GeoCodeResult() {
    }

    public GeoCodeResult(LatLng location) {
        this.location = location;
        this.error = ERRORNO.NO_ERROR;
    }

    public LatLng getLocation() {
        return location;
    }
}
