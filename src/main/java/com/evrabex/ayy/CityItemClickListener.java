package com.evrabex.ayy;

import android.view.View;
import android.widget.AdapterView;

import com.evrabex.ayy.model.CityItem;

/** A tap on a city of CityActivity's list opens its rooms; the located-city row only once located. */
class CityItemClickListener implements AdapterView.OnItemClickListener {

	private final CityActivity activity;

	CityItemClickListener(CityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CityItem item = (CityItem) parent.getItemAtPosition(position);
		if (item == null || (item.getType() == 1 && !activity.locating)) {
			return;
		}
		activity.selectCity(item.getName());
	}
}
