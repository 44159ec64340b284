// Stand-in for the Baidu Map SDK (not the vendor's code): result type of a search the app never makes; only a parameter type of MKSearchListener.
package com.baidu.mapapi.search;

public class MKDrivingRouteResult {
}
