// Stand-in for the Baidu map SDK, which no reachable registry serves:
// what BaiduMap.addOverlay takes; MarkerOptions is the only kind.
package com.baidu.mapapi.map;

public interface OverlayOptions {
}
