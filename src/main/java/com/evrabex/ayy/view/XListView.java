/*
 * Pull-to-refresh and load-more state lives in three flags and in pulled, the header's shown
 * height. Touch moves change pulled through setPulled, and a release either starts a refresh or
 * hides the header again. Reaching the last row or tapping the footer starts a load. The screen
 * must call stopRefresh when its data arrives, because until then no pull and no load can start;
 * likewise no new load starts until stopLoadMore. The list listens to its own scrolling and passes
 * every event on to the screen's listener.
 */
package com.evrabex.ayy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrabex.ayy.R;

/**
 * A ListView that refreshes when its header is pulled down past its height and released, and
 * loads more when its footer is tapped or the list is scrolled to its end (while load-more is
 * on). Header and footer are list header/footer views, so clicks on them come with id -1. The
 * screen's scroll listener still hears every scroll, and an OnXScrollListener each scroll step.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/** How much farther the finger moves than the header. */
	private static final float PULL_RATIO = 1.8f;

	private View header;
	private ImageView headerArrow;
	private ProgressBar headerProgress;
	private TextView headerTip, headerTime;
	private int headerHeight;
	/** How far the header shows, 0 when hidden. */
	private int pulled;

	private View footerContent;
	private ProgressBar footerProgress;
	private TextView footerText;

	private XListViewListener listener;
	private OnScrollListener scrollListener;
	private boolean pullLoadEnabled, refreshing, loading;
	private float lastY = -1;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		header = inflater.inflate(R.layout.refresh_header, null);
		headerArrow = (ImageView) header.findViewById(R.id.header_record_iamged);
		headerProgress = (ProgressBar) header.findViewById(R.id.header_record_pb);
		headerTip = (TextView) header.findViewById(R.id.header_record_tv);
		headerTime = (TextView) header.findViewById(R.id.header_lastupdate_tv);
		// The header is measured unconstrained, so headerHeight is its natural height; a pull must
		// reach that height to trigger a refresh.
		header.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerHeight = header.getMeasuredHeight();
		// setPulled needs headerHeight, and at 0 it gives the header a top padding of minus its
		// height, which hides it above the list.
		setPulled(0);
		addHeaderView(header, null, false);

		View footer = inflater.inflate(R.layout.xlistview_footer, null);
		footerContent = footer.findViewById(R.id.xlistview_footer_content);
		footerProgress = (ProgressBar) footer.findViewById(R.id.xlistview_footer_progress);
		footerText = (TextView) footer.findViewById(R.id.xlistview_footer_text);
		footerContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
		// The footer content starts hidden, so load-more stays off until the screen turns it on.
		setPullLoadEnable(false);
		// The super setter is needed because this class overrides setOnScrollListener to store the
		// screen's listener; the list itself must hear scrolls for load-more to work.
		super.setOnScrollListener(this);
	}

	public void setXListViewListener(XListViewListener listener) {
		this.listener = listener;
	}

	/** Shows the load-more footer and lets it (or the end of the list) load the next page. */
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnabled = enable;
		// Clearing loading means that a stopLoadMore arriving late for a load that was in progress
		// does nothing.
		loading = false;
		footerContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		footerProgress.setVisibility(View.GONE);
		footerText.setText("查看更多");
	}

	public boolean isPullLoadEnabled() {
		return pullLoadEnabled;
	}

	public boolean isPullLoadEnable() {
		return pullLoadEnabled;
	}

	public boolean hasMore() {
		return pullLoadEnabled;
	}

	/** Hides the header after a refresh. */
	public void stopRefresh() {
		// Acts only during a refresh, so calling it twice, or with no refresh running, leaves the
		// header where the finger left it.
		if (refreshing) {
			refreshing = false;
			setPulled(0);
		}
	}

	public void stopLoadMore() {
		if (loading) {
			loading = false;
			footerProgress.setVisibility(View.GONE);
			footerText.setText("查看更多");
		}
	}

	public void setRefreshTime(String time) {
		headerTime.setText("上次更新：" + time);
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		scrollListener = listener;
	}

	/**
	 * Negative heights clamp to 0, and the header's padding is pulled minus headerHeight. For
	 * example, with headerHeight 120, pulled 90 shows 下拉刷新 with the arrow unrotated. Pulled 130
	 * shows 松开刷新数据 with the arrow turned 180 degrees and 10 pixels of space above.
	 */
	private void setPulled(int height) {
		pulled = Math.max(0, height);
		header.setPadding(0, pulled - headerHeight, 0, 0);
		headerArrow.setVisibility(refreshing ? View.GONE : View.VISIBLE);
		headerProgress.setVisibility(refreshing ? View.VISIBLE : View.GONE);
		headerArrow.setRotation(pulled >= headerHeight ? 180 : 0);
		headerTip.setText(refreshing ? "正在刷新..." : pulled >= headerHeight ? "松开刷新数据" : "下拉刷新");
	}

	private void startRefresh() {
		refreshing = true;
		// The header stays at exactly its full height while the refresh runs.
		setPulled(headerHeight);
		if (listener != null) {
			listener.onRefresh();
		}
	}

	private void startLoadMore() {
		// The footer tap and the end-of-list scroll both come through here, and these checks stop
		// a second load from starting while one is running or during a refresh.
		if (!pullLoadEnabled || loading || refreshing) {
			return;
		}
		loading = true;
		footerProgress.setVisibility(View.VISIBLE);
		footerText.setText("正在加载...");
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// The first move after a down, or after a release reset lastY, counts as 0; after that
			// dy is the finger's drop since the last event, positive when moving down.
			float dy = lastY < 0 ? 0 : event.getRawY() - lastY;
			lastY = event.getRawY();
			// A pull happens only from the top row and never during a refresh. It needs either a
			// header already showing, so moving up shrinks it, or a downward move.
			if (!refreshing && getFirstVisiblePosition() == 0 && (pulled > 0 || dy > 0)) {
				// A 180-pixel drag grows the header by 100 pixels.
				setPulled((int) (pulled + dy / PULL_RATIO));
				// While the header shows, the move is consumed so the list does not scroll as
				// well; once pulled is back to 0, ListView handles the event.
				if (pulled > 0) {
					return true;
				}
			}
			break;
		default:
			// Up, cancel and any other action end the drag. A header at or beyond its full height
			// starts the refresh; a shorter one is hidden at once.
			lastY = -1;
			if (!refreshing && pulled > 0) {
				if (pulled >= headerHeight) {
					startRefresh();
				} else {
					setPulled(0);
				}
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
		// The last position is the footer, because getCount includes header and footer;
		// startLoadMore itself ignores the call when load-more is off.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			// An OnXScrollListener hears onXScrolling right after each onScroll.
			if (scrollListener instanceof OnXScrollListener) {
				((OnXScrollListener) scrollListener).onXScrolling(this);
			}
		}
	}
}
