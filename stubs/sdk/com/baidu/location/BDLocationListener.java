// Stand-in for the Baidu Location SDK (not the vendor's code): receives position fixes.
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
