package com.evrabex.ayy;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.mapapi.search.MKSuggestionInfo;

/**
 * A picked place in MapActivity's suggestion list: it fills the search box and is geocoded; the
 * answer (onGetAddrResult) moves the map there and searches its rooms.
 */
class ListItemClickListener implements AdapterView.OnItemClickListener {

	private final MapActivity activity;

	ListItemClickListener(MapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MKSuggestionInfo info = (MKSuggestionInfo) parent.getItemAtPosition(position);
		if (info == null) {
			return;
		}
		activity.searchInput.setText(info.key);
		activity.searchInput.setSelection(activity.searchInput.getText().length());
		activity.suggestionList.setVisibility(View.GONE);
		activity.inputMethodManager.hideSoftInputFromWindow(activity.searchInput.getWindowToken(), 0);
		activity.pendingHint = true;
		activity.showLoading("玩命加载中...");
		activity.searchService.geocode(info.key, info.city);
	}
}
