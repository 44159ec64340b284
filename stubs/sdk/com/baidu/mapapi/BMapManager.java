// Stand-in for the Baidu Map SDK (not the vendor's code): the engine manager; there is no engine to start.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

	public BMapManager(Context context) {
	}

	public boolean init(MKGeneralListener listener) {
		return true;
	}

	public void destroy() {
		// No engine to release.
	}
}
