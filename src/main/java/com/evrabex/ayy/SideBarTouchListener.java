package com.evrabex.ayy;

import com.evrabex.ayy.view.BladeView;

/** A label touched on CityActivity's index bar scrolls the list to that section. */
class SideBarTouchListener implements BladeView.OnItemClickListener {

	private final CityActivity activity;

	SideBarTouchListener(CityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(String label) {
		Integer position = activity.sectionIndexMap.get(label);
		if (position != null) {
			activity.cityListView.setSelection(position);
		}
	}
}
