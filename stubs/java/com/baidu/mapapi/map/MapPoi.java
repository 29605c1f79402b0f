// Stand-in for the Baidu map SDK, which no reachable registry serves:
// a point of interest. The stand-in map has none, so onMapPoiClick is never called.
package com.baidu.mapapi.map;

public class MapPoi {
}
