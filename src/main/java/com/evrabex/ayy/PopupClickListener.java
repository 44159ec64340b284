package com.evrabex.ayy;

/** A tap on MapActivity's label bubble opens the details of the (first) room it names. */
class PopupClickListener implements com.baidu.mapapi.map.PopupClickListener {

	private final MapActivity activity;

	PopupClickListener(MapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClickedPopup(int index) {
		if (index >= 0 && index < activity.hitItems.size()) {
			activity.openRoomDetail(activity.hitItems.get(index).getIndex());
		}
	}
}
