/*
 * Shows room suggestions as two-line rows: the title with every match of the trimmed keyword
 * coloured, and the address below it. The static highlight and row methods are package-visible, so
 * other adapters can build the same rows.
 */
package com.evrabex.ayy.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrabex.ayy.R;
import com.evrabex.ayy.model.RoomInfo;

import java.util.List;

/** The server's suggestions for a typed keyword, the keyword marked in each. */
public class SuggestionAdapter extends ItemAdapter<RoomInfo> {

	private static final int MARK_COLOR = Color.rgb(0xE6, 0x51, 0x00);

	private final String keyword;

	public SuggestionAdapter(Context context, List<RoomInfo> suggestions, String keyword) {
		super(context, suggestions);
		this.keyword = keyword;
	}

	/** The text with each place of key in a marking colour; null text gives "". */
	static CharSequence highlight(String text, String key) {
		if (text == null) {
			return "";
		}
		SpannableString marked = new SpannableString(text);
		// A null or all-blank key marks nothing. The key is trimmed, so " sea " matches "sea", and
		// matching is case-sensitive.
		if (key != null && key.trim().length() > 0) {
			key = key.trim();
			// Each search resumes after the previous match, so matches never overlap: key "aa" in
			// "aaaa" marks 0–2 and 2–4, not 1–3.
			for (int i = text.indexOf(key); i >= 0; i = text.indexOf(key, i + key.length())) {
				// Each match needs a new span, because setting one span object again moves it.
				marked.setSpan(new ForegroundColorSpan(MARK_COLOR), i, i + key.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return marked;
	}

	/** A two-line suggestion row of the adapter's. */
	static View row(ItemAdapter<?> adapter, View convertView, ViewGroup parent, CharSequence title, CharSequence detail) {
		View view = adapter.row(R.layout.item_suggestion, convertView, parent);
		((TextView) view.findViewById(R.id.suggestion_title)).setText(title);
		((TextView) view.findViewById(R.id.suggestion_detail)).setText(detail);
		return view;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RoomInfo info = getItem(position);
		// A null address shows as an empty detail line.
		return row(this, convertView, parent, highlight(info.getTitle(), keyword),
				info.getAddress() == null ? "" : info.getAddress());
	}
}
