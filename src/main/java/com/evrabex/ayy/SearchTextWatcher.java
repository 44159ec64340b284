package com.evrabex.ayy;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Text typed in MapActivity's search box asks the map search for place suggestions in the city
 * (they arrive in onGetSuggestionResult) and shows the list and the clear button instead of the
 * voice button; an empty box hides them again.
 */
class SearchTextWatcher implements TextWatcher {

	private final MapActivity activity;

	SearchTextWatcher(MapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		activity.queryText = s.toString().trim();
		if (activity.queryText.length() > 0) {
			activity.suggestionList.setVisibility(View.VISIBLE);
			activity.clearButton.setVisibility(View.VISIBLE);
			activity.voiceButton.setVisibility(View.GONE);
			activity.searchService.suggestionSearch(activity.queryText, activity.city);
		} else {
			activity.suggestionList.setVisibility(View.GONE);
			activity.clearButton.setVisibility(View.GONE);
			activity.voiceButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
