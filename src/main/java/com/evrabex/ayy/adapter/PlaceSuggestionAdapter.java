/*
 * Binds each map suggestion to a row built by SuggestionAdapter.row, showing the suggestion's key
 * with queryText marked by SuggestionAdapter.highlight, together with its city.
 */
package com.evrabex.ayy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.search.MKSuggestionInfo;

import java.util.List;

/** The map search's place suggestions for the typed text, the text marked in each. */
public class PlaceSuggestionAdapter extends ItemAdapter<MKSuggestionInfo> {

	private final String queryText;

	public PlaceSuggestionAdapter(Context context, List<MKSuggestionInfo> suggestions, String queryText) {
		super(context, suggestions);
		this.queryText = queryText;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MKSuggestionInfo info = getItem(position);
		// A suggestion without a city gets an empty city text instead of null.
		return SuggestionAdapter.row(this, convertView, parent, SuggestionAdapter.highlight(info.key, queryText),
				info.city == null ? "" : info.city);
	}
}
