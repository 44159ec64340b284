package com.evrabex.ayy.ayychat;

/** Hears MyListView's pull-to-refresh. */
public interface RefreshCallback {
	void onRefresh();
}
