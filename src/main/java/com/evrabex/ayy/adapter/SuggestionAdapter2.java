package com.evrabex.ayy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.mapapi.search.MKSuggestionInfo;

import java.util.List;

/** The map search's place suggestions for the typed text, the text marked in each. */
public class SuggestionAdapter2 extends BaseAdapter {

	private final Context context;
	private final List<MKSuggestionInfo> suggestions;
	private final String queryText;

	public SuggestionAdapter2(Context context, List<MKSuggestionInfo> suggestions, String queryText) {
		this.context = context;
		this.suggestions = suggestions;
		this.queryText = queryText;
	}

	@Override
	public int getCount() {
		return suggestions.size();
	}

	@Override
	public Object getItem(int position) {
		return suggestions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MKSuggestionInfo info = suggestions.get(position);
		return SuggestionAdapter.row(context, convertView, parent, SuggestionAdapter.highlight(info.key, queryText),
				info.city == null ? "" : info.city);
	}
}
