// Stand-in for the Baidu Map SDK (not the vendor's code): tap listener of a PopupOverlay.
package com.baidu.mapapi.map;

public interface PopupClickListener {

	/** index: which of the popup's bitmaps was tapped. */
	void onClickedPopup(int index);
}
