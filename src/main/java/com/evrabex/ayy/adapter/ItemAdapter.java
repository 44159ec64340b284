package com.evrabex.ayy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list's adapter whose rows are the items of a list, in its order; an item's id is its row's
 * position. {@link #row} gives a row to fill: the one handed back for reuse, else a new one.
 */
public abstract class ItemAdapter<T> extends BaseAdapter {

	protected final Context context;
	/** The rows; a subclass may put another list in its place (the caller notifies). */
	protected List<T> items;

	protected ItemAdapter(Context context, List<T> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** The row handed back for reuse, else a new one inflated from layout. */
	protected View row(int layout, View convertView, ViewGroup parent) {
		return convertView != null ? convertView : LayoutInflater.from(context).inflate(layout, parent, false);
	}
}
