package com.evrabex.ayy;

import android.view.View;
import android.widget.AdapterView;

/** A tap on a city found by CityActivity's search opens its rooms. */
class SearchItemClickListener implements AdapterView.OnItemClickListener {

	private final CityActivity activity;

	SearchItemClickListener(CityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.selectCity(activity.searchAdapter.getItem(position).getName());
	}
}
