// Stand-in for the Baidu Map SDK (not the vendor's code): a point of interest tapped on the base map (never reported here).
package com.baidu.mapapi.map;

public class MapPoi {
}
