// Stand-in for the Baidu map SDK, which no reachable registry serves:
// what BaiduMap.addOverlay returns; Marker is the only kind.
package com.baidu.mapapi.map;

public abstract class Overlay {
}
