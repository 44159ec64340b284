package com.evrabex.ayy.view;

/**
 * Hears an XListView's pull-down (refresh: load page 1 and replace) and its footer (load more:
 * the next page, appended). The screens name the two methods in three ways; each pair falls
 * through to the next, so a screen overrides whichever pair it uses.
 */
public interface XListViewListener {

	default void onRefresh() {
		onXRefresh();
	}

	default void onXRefresh() {
		refreshData();
	}

	default void refreshData() {
	}

	default void onLoadMore() {
		onXLoadMore();
	}

	default void onXLoadMore() {
		loadMore();
	}

	default void loadMore() {
	}
}
