package com.evrabex.ayy.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrabex.ayy.R;
import com.evrabex.ayy.model.RoomInfo;

import java.util.List;

/** The server's suggestions for a typed keyword, the keyword marked in each. */
public class SuggestionAdapter extends BaseAdapter {

	private static final int MARK_COLOR = Color.rgb(0xE6, 0x51, 0x00);

	private final Context context;
	private final List<RoomInfo> suggestions;
	private final String keyword;

	public SuggestionAdapter(Context context, List<RoomInfo> suggestions, String keyword) {
		this.context = context;
		this.suggestions = suggestions;
		this.keyword = keyword;
	}

	/** The text with each place of key in a marking colour; null text gives "". */
	static CharSequence highlight(String text, String key) {
		if (text == null) {
			return "";
		}
		SpannableString marked = new SpannableString(text);
		if (key != null && key.trim().length() > 0) {
			key = key.trim();
			for (int i = text.indexOf(key); i >= 0; i = text.indexOf(key, i + key.length())) {
				marked.setSpan(new ForegroundColorSpan(MARK_COLOR), i, i + key.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return marked;
	}

	/** A two-line suggestion row. */
	static View row(Context context, View convertView, ViewGroup parent, CharSequence title, CharSequence detail) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.item_suggestion, parent, false);
		((TextView) view.findViewById(R.id.suggestion_title)).setText(title);
		((TextView) view.findViewById(R.id.suggestion_detail)).setText(detail);
		return view;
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
		RoomInfo info = suggestions.get(position);
		return row(context, convertView, parent, highlight(info.getTitle(), keyword),
				info.getAddress() == null ? "" : info.getAddress());
	}
}
