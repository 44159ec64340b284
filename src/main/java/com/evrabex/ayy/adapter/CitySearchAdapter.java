package com.evrabex.ayy.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
public class CitySearchAdapter extends BaseAdapter implements Filterable {

	private final LayoutInflater inflater;
	private final List<CityItem> cities;
	private List<CityItem> results = new ArrayList<CityItem>();
	private Filter filter;

	public CitySearchAdapter(CityActivity activity, List<CityItem> cities) {
		this.inflater = LayoutInflater.from(activity);
		this.cities = cities;
	}

	@Override
	public int getCount() {
		return results.size();
	}

	@Override
	public CityItem getItem(int position) {
		return results.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: inflater.inflate(R.layout.city_list_item, parent, false);
		view.findViewById(R.id.city_section).setVisibility(View.GONE);
		((TextView) view.findViewById(R.id.city_name)).setText(results.get(position).getName());
		return view;
	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence text) {
					String key = text == null ? "" : text.toString().trim().toLowerCase(Locale.ROOT);
					List<CityItem> found = new ArrayList<CityItem>();
					Set<String> names = new HashSet<String>();
					for (CityItem city : new ArrayList<CityItem>(cities)) {
						String name = city.getName();
						if (key.length() == 0 || city.getType() == 1 || name == null
								|| names.contains(name)) {
							continue;
						}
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
					results = (List<CityItem>) filtered.values;
					notifyDataSetChanged();
				}
			};
		}
		return filter;
	}

	private static boolean startsWith(String value, String key) {
		return value != null && value.toLowerCase(Locale.ROOT).startsWith(key);
	}
}
