// Stand-in for the Baidu map SDK, which is not served: anything that can be added to a map.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
