// Stand-in for the Baidu Map SDK (not the vendor's code): engine state listener type; the app passes null.
package com.baidu.mapapi;

public interface MKGeneralListener {
}
