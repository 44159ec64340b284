package com.evrabex.ayy.view;

import android.view.View;
import android.widget.AbsListView;

/** A scroll listener of an XListView that also hears each scroll step. */
public interface OnXScrollListener extends AbsListView.OnScrollListener {

	void onXScrolling(View view);
}
