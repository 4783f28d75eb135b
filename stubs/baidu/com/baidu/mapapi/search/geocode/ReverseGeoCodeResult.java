// Stand-in for the Baidu search SDK, which is not served: the address found for coordinates.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
}
