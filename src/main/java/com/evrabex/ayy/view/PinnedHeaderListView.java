package com.evrabex.ayy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A sectioned ListView that keeps the title of the section at its top pinned there; the next
 * section's title pushes it up. The adapter says where the pinned title stands and fills it;
 * it also calls {@link #configureHeaderView(int)} as the list scrolls.
 */
public class PinnedHeaderListView extends ListView {

	/** What the adapter tells the list about the pinned title. */
	public interface PinnedHeaderAdapter {
		/** No pinned title (e.g. an empty list). */
		int PINNED_HEADER_GONE = 0;
		/** The title at the top. */
		int PINNED_HEADER_VISIBLE = 1;
		/** The row is its section's last: the next title pushes the pinned one up. */
		int PINNED_HEADER_PUSHED_UP = 2;

		/** Where the pinned title stands when position is the first visible row. */
		int getPinnedHeaderState(int position);

		/** Fills the pinned title for the section of position. */
		void configurePinnedHeader(View header, int position);
	}

	private PinnedHeaderAdapter headerAdapter;
	private View headerView;
	private boolean headerVisible;
	private int headerWidth, headerHeight;

	public PinnedHeaderListView(Context context) {
		super(context);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The view drawn as the pinned title. */
	public void setPinnedHeaderView(View view) {
		headerView = view;
		if (headerView != null) {
			setFadingEdgeLength(0);
		}
		requestLayout();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		headerAdapter = adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) adapter : null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (headerView != null) {
			measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
			headerWidth = headerView.getMeasuredWidth();
			headerHeight = headerView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (headerView != null) {
			headerView.layout(0, 0, headerWidth, headerHeight);
			configureHeaderView(getFirstVisiblePosition());
		}
	}

	/** Places and fills the pinned title for the first visible row. */
	public void configureHeaderView(int position) {
		if (headerView == null || headerAdapter == null) {
			return;
		}
		switch (headerAdapter.getPinnedHeaderState(position)) {
		case PinnedHeaderAdapter.PINNED_HEADER_VISIBLE:
			headerAdapter.configurePinnedHeader(headerView, position);
			placeHeader(0);
			break;
		case PinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP:
			View first = getChildAt(0);
			if (first == null) {
				headerVisible = false;
				break;
			}
			int bottom = first.getBottom();
			headerAdapter.configurePinnedHeader(headerView, position);
			placeHeader(bottom < headerHeight ? bottom - headerHeight : 0);
			break;
		default:
			headerVisible = false;
			break;
		}
		invalidate();
	}

	private void placeHeader(int y) {
		if (headerView.isLayoutRequested()) {
			headerView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			headerWidth = headerView.getMeasuredWidth();
			headerHeight = headerView.getMeasuredHeight();
		}
		headerView.layout(0, y, headerWidth, headerHeight + y);
		headerVisible = true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (headerVisible) {
			drawChild(canvas, headerView, getDrawingTime());
		}
	}
}
