/*
 * Keeps the caller's full city list and exposes matches through a Filter. performFiltering builds
 * a fresh list of matches, and publishResults puts that list in place as the rows and notifies the
 * list. The filter is made once and reused. Rows use the city list's row layout with its section
 * title hidden.
 */
package com.evrabex.ayy.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.evrabex.ayy.CityActivity;
import com.evrabex.ayy.R;
import com.evrabex.ayy.model.CityItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The cities whose name contains the typed text, or whose pinyin or initials start with it
 * (case ignored). The located-city row is left out, and each name shows once.
 */
public class CitySearchAdapter extends ItemAdapter<CityItem> implements Filterable {

	/**
	 * Every city to search; this is the caller's list itself.
	 */
	private final List<CityItem> cities;
	private Filter filter;

	/** The rows are the cities found, none at first. */
	public CitySearchAdapter(CityActivity activity, List<CityItem> cities) {
		super(activity, new ArrayList<CityItem>());
		this.cities = cities;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = row(R.layout.city_list_item, convertView, parent);
		// The layout's section title is hidden on every row, whether it is new or recycled.
		view.findViewById(R.id.city_section).setVisibility(View.GONE);
		((TextView) view.findViewById(R.id.city_name)).setText(getItem(position).getName());
		return view;
	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence text) {
					// Null text counts as empty. Trimming and lower-casing in Locale.ROOT turn "
					// Bei " into "bei", and an empty key matches nothing, so clearing the box
					// empties the rows.
					String key = text == null ? "" : text.toString().trim().toLowerCase(Locale.ROOT);
					List<CityItem> found = new ArrayList<CityItem>();
					Set<String> names = new HashSet<String>();
					// The loop runs over a copy, so later changes to the shared list do not
					// disturb it.
					for (CityItem city : new ArrayList<CityItem>(cities)) {
						String name = city.getName();
						// Cities without a name are skipped, and so are names already found, so
						// the first city with a given name wins.
						if (key.length() == 0 || city.getType() == 1 || name == null
								|| names.contains(name)) {
							continue;
						}
						// The name is matched anywhere but without lower-casing, while pinyin and
						// initials are lower-cased and must start with the key: "bj" matches
						// initials "BJ" but not the name "Beijing".
						if (name.contains(key) || startsWith(city.getPinyin(), key)
								|| startsWith(city.getInitials(), key)) {
							names.add(name);
							found.add(city);
						}
					}
					FilterResults filtered = new FilterResults();
					filtered.values = found;
					filtered.count = found.size();
					return filtered;
				}

				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence text, FilterResults filtered) {
					// The rows are replaced by the new list, not edited, so a search never changes
					// cities.
					items = (List<CityItem>) filtered.values;
					notifyDataSetChanged();
				}
			};
		}
		return filter;
	}

	/**
	 * Null pinyin or initials never match.
	 */
	private static boolean startsWith(String value, String key) {
		return value != null && value.toLowerCase(Locale.ROOT).startsWith(key);
	}
}
