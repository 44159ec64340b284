/*
 * Maps the list's flat row positions onto sections of sectionMap. sectionPositions holds the first
 * flat position of each section, in the order of sectionTitles, and getSectionForPosition scans it
 * to find a row's section. getItem subtracts that start to index into the section's own list, and
 * getView and the pinned header use the same lookup to decide whether a title shows. onScroll
 * hands the first visible row to a PinnedHeaderListView, which then asks getPinnedHeaderState and
 * configurePinnedHeader. The three collections belong to the caller and must agree: each title is
 * a key of sectionMap, and each start is the sum of the earlier sections' sizes.
 */
package com.evrabex.ayy.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.evrabex.ayy.CityActivity;
import com.evrabex.ayy.R;
import com.evrabex.ayy.model.CityItem;
import com.evrabex.ayy.view.PinnedHeaderListView;

import java.util.List;
import java.util.Map;

/**
 * The city picker's rows, section by section in the order of the section titles; the first row
 * of a section shows its title. It keeps the list's pinned title up to date as the list scrolls.
 * The item id is the row's position.
 */
public class CityListAdapter extends BaseAdapter implements SectionIndexer,
		AbsListView.OnScrollListener, PinnedHeaderListView.PinnedHeaderAdapter {

	private final LayoutInflater inflater;
	private final Map<String, List<CityItem>> sectionMap;
	private final List<String> sectionTitles;
	/**
	 * First flat position of each section, parallel to sectionTitles and expected to ascend; for
	 * sections of 3 and 5 cities it holds [0, 3].
	 */
	private final List<Integer> sectionPositions;

	/** The rows come from sectionMap; items (every city, unsorted) is not needed. */
	public CityListAdapter(CityActivity activity, List<CityItem> items,
			Map<String, List<CityItem>> sectionMap, List<String> sectionTitles,
			List<Integer> sectionPositions) {
		this.inflater = LayoutInflater.from(activity);
		this.sectionMap = sectionMap;
		this.sectionTitles = sectionTitles;
		this.sectionPositions = sectionPositions;
	}

	@Override
	public int getCount() {
		int count = 0;
		for (String title : sectionTitles) {
			// A title that is not a key of sectionMap makes get return null, and this line throws
			// NullPointerException.
			count += sectionMap.get(title).size();
		}
		return count;
	}

	@Override
	public CityItem getItem(int position) {
		int section = getSectionForPosition(position);
		// The offset within the section: with starts [0, 3], position 4 falls in section 1 and
		// reads index 4 - 3 = 1 of that section's list.
		return sectionMap.get(sectionTitles.get(section)).get(
				position - sectionPositions.get(section));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: inflater.inflate(R.layout.city_list_item, parent, false);
		int section = getSectionForPosition(position);
		TextView sectionText = (TextView) view.findViewById(R.id.city_section);
		// Only a section's first row shows the title; the else branch hides it again on a recycled
		// row that showed one before.
		if (getPositionForSection(section) == position) {
			sectionText.setText(sectionTitles.get(section));
			sectionText.setVisibility(View.VISIBLE);
		} else {
			sectionText.setVisibility(View.GONE);
		}
		((TextView) view.findViewById(R.id.city_name)).setText(getItem(position).getName());
		return view;
	}

	@Override
	public Object[] getSections() {
		return sectionTitles.toArray();
	}

	@Override
	public int getPositionForSection(int section) {
		if (sectionPositions.isEmpty()) {
			return 0;
		}
		// Out-of-range sections are clamped to the first or last, so a section of -1 gives row 0
		// and one past the end gives the last section's start.
		return sectionPositions.get(Math.max(0, Math.min(section, sectionPositions.size() - 1)));
	}

	@Override
	public int getSectionForPosition(int position) {
		int section = 0;
		// The loop starts at 1 because section 0 is the fallback, and the last start not past
		// position wins: starts [0, 3, 7] and position 5 give section 1. The scan is linear in the
		// number of sections and runs for every row drawn.
		for (int i = 1; i < sectionPositions.size(); i++) {
			if (sectionPositions.get(i) <= position) {
				section = i;
			}
		}
		return section;
	}

	@Override
	public int getPinnedHeaderState(int position) {
		// A position outside the rows, such as a negative one, hides the pinned title.
		if (position < 0 || position >= getCount()) {
			return PINNED_HEADER_GONE;
		}
		int next = getSectionForPosition(position) + 1;
		// When the next row begins a new section, the pinned title is pushed up: with starts [0,
		// 3], position 2 gives PUSHED_UP because row 3 starts section 1.
		if (next < sectionPositions.size() && sectionPositions.get(next) == position + 1) {
			return PINNED_HEADER_PUSHED_UP;
		}
		return PINNED_HEADER_VISIBLE;
	}

	/** The pinned title is a row layout showing only the section title. */
	@Override
	public void configurePinnedHeader(View header, int position) {
		TextView sectionText = (TextView) header.findViewById(R.id.city_section);
		sectionText.setText(sectionTitles.get(getSectionForPosition(position)));
		sectionText.setVisibility(View.VISIBLE);
		header.findViewById(R.id.city_name).setVisibility(View.GONE);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// Only a PinnedHeaderListView has a header to refresh; scrolls of any other list are
		// ignored.
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
		}
	}

	/**
	 * Nothing happens on a state change; the header follows onScroll alone.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
