// Stand-in for the Baidu Map SDK (not the vendor's code): the type of a MapView layer.
package com.baidu.mapapi.map;

public abstract class Overlay {
}
