/*
 * Shows a host's profile page with avatar and background, name, location, two swipeable pages of
 * paged comments and reviews, and a tab that opens the host's other rooms. Header data comes from
 * intent extras. List data is requested through HttpClient and delivered to onReceiveMessage by
 * message code. The current viewPager page decides which list refreshData, loadMore and
 * stopRefresh act on, while commentPage, reviewPage and the two refreshing flags carry paging
 * state from a request to its reply.
 */
package com.evrabex.ayy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrabex.ayy.adapter.CommentAdapter;
import com.evrabex.ayy.adapter.MyViewPagerAdapter;
import com.evrabex.ayy.base.BaseActivity;
import com.evrabex.ayy.data.ApiConfig;
import com.evrabex.ayy.data.HttpClient;
import com.evrabex.ayy.model.PagedList;
import com.evrabex.ayy.model.request.PagedRequest;
import com.evrabex.ayy.model.request.RoomCommentRequest;
import com.evrabex.ayy.model.request.RoomReviewRequest;
import com.evrabex.ayy.util.AppUtils;
import com.evrabex.ayy.util.ImageLoader;
import com.evrabex.ayy.util.StringChecks;
import com.evrabex.ayy.util.ToastUtil;
import com.evrabex.ayy.view.CircleImageView;
import com.evrabex.ayy.view.OnXScrollListener;
import com.evrabex.ayy.view.XListView;
import com.evrabex.ayy.view.XListViewListener;

import java.util.ArrayList;
import java.util.List;

public class FdHomePageActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, XListViewListener, OnXScrollListener {

	/**
	 * Request code that onActivityResult matches to recognise the reply from the other-rooms
	 * screen.
	 */
	private static final int RC_OTHER_ROOM = 66;

	private String uid;
	private String roomId;
	private String startTime = "", endTime = "";

	RelativeLayout headerLayout;
	Drawable headerDrawable;
	Bitmap headerBitmap;
	private CircleImageView headerImage;
	private TextView nameView, roomView;
	private TextView locationView;
	private TextView commentCountView, reviewCountView;
	LinearLayout commentTab, reviewTab;
	private LinearLayout roomTab;
	ViewPager viewPager;// 页卡内容
	private List<View> pageViews;// Tab页面列表
	private XListView refreshComments, refreshReviews;
	private CommentAdapter commentAdapter, reviewAdapter;
	private PagedList commentData = new PagedList();
	private PagedList reviewData = new PagedList();

	/**
	 * Page last requested for comments; refreshData resets it to 1, loadMore advances it, and a
	 * failed load-more moves it back.
	 */
	private int commentPage = 1;

	private int reviewPage = 1;

	/**
	 * Set while a page-1 request is pending for that list, so its reply replaces the held items
	 * instead of appending to them.
	 */
	private boolean refreshingComments = false, refreshingReviews = false;

	int tabCount = 0;
	// First visible position when touch scrolling starts
	int lastFirstVisible = -100;
	final Handler handler = new Handler();
	final Runnable refreshRunnable = new RefreshRunnable(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_fdhomepage);
		initView();
	}

	private void initView() {
		setTitleText(getIntent().getStringExtra("fdName") + "主页");
		initBase();

		uid = getIntent().getStringExtra("uid");// 房東uid
		roomId = getIntent().getStringExtra("room_id");
		startTime = getIntent().getStringExtra("startTime");// 开始日期
		endTime = getIntent().getStringExtra("endTime");// 结束日期

		headerLayout = (RelativeLayout) findViewById(R.id.headerLayout);
		headerImage = (CircleImageView) findViewById(R.id.ivUserAvatar);

		String imgUrl = getIntent().getStringExtra("hearUrl");
		// When the avatar URL equals the one fixed address checked here, the default background
		// and avatar are used and nothing is downloaded; otherwise the image is loaded only while
		// a network connection is up.
		if (imgUrl != null
				&& imgUrl.equals("http://assets.muniao.com/assets/2013/image/pic13.jpg")) {
			headerLayout.setBackgroundResource(R.drawable.bg_user);
			headerImage.setImageResource(R.drawable.default_avatar);
		} else {
			if (isNetworkAvailable(context)) {
				loadHeaderImage(imgUrl, false);
			} else {
				headerImage.setImageResource(R.drawable.default_avatar);
				ToastUtil.showToast(context, "网络未连接！！！！！");
			}
		}

		nameView = (TextView) findViewById(R.id.tvUserName);
		nameView.setText(getIntent().getStringExtra("fdName"));
		String province = getIntent().getStringExtra("fdProvince");
		String city = getIntent().getStringExtra("fdCity");
		locationView = (TextView) findViewById(R.id.tvUserLocation);
		// Blank here means empty or one space; with both parts present, such as Yunnan and Dali,
		// the text is "Yunnan-Dali". A null province or city extra throws here.
		if (!province.equals("") && !province.equals(" ") && !city.equals("")
				&& !city.equals(" ")) {
			locationView.setText(province + "-" + city);
		} else if (!province.equals("") && !province.equals(" ")) {
			locationView.setText(province);
		} else if (!city.equals("") && !city.equals(" ")) {
			locationView.setText(city);
		} else {
			locationView.setText("");
		}

		// The counts start from the fdApp and fdAllApp extras and are replaced by the count in
		// each successful reply.
		commentData.setCount(getIntent().getIntExtra("fdApp", 0));
		reviewData.setCount(getIntent().getIntExtra("fdAllApp", 0));
		commentTab = (LinearLayout) findViewById(R.id.llRecentComment);
		commentTab.setOnClickListener(new TabClickListener(this, 0));
		commentTab.setTag(0);
		// The disabled tab marks the page on screen, and page 0 is shown first.
		commentTab.setEnabled(false);

		commentCountView = (TextView) findViewById(R.id.tvComments);
		commentCountView.setText(commentData.getCount() + "");
		reviewTab = (LinearLayout) findViewById(R.id.llAllReview);
		reviewTab.setOnClickListener(new TabClickListener(this, 1));
		reviewTab.setTag(1);
		reviewCountView = (TextView) findViewById(R.id.tvAllReviews);
		reviewCountView.setText(reviewData.getCount() + "");

		roomTab = (LinearLayout) findViewById(R.id.llOtherRoom);
		roomTab.setOnClickListener(new TabClickListener(this, 2));
		roomView = (TextView) findViewById(R.id.tvOtherRoomCount);
		roomView.setText(getIntent().getStringExtra("fdRoom"));

		initViewPager();
	}

	private void loadHeaderImage(String headerUrl, boolean isRefresh) {
		Drawable defaultDrawable = getResources().getDrawable(R.drawable.default_avatar);
		// A blank URL, or one containing the text "null", falls back to the default background and
		// avatar. Otherwise ImageLoader shows the avatar, and a separate thread runs
		// HeaderImageRunnable with the same URL.
		if (StringChecks.isNotBlank(headerUrl) && headerUrl.indexOf("null") == -1) {
			ImageLoader.INSTANCE.setDefaultImage(defaultDrawable);// 默认图片
			ImageLoader.INSTANCE.displayImage(headerUrl, headerImage);
			new Thread(new HeaderImageRunnable(this, headerUrl)).start();
		} else {
			headerLayout.setBackgroundResource(R.drawable.bg_user);// 默认用户背景
			headerImage.setImageResource(R.drawable.default_avatar);// 默认头像
		}
	}

	private boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the info is null and the result is false.
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		if (networkInfo != null) {
			return networkInfo.isConnected() && networkInfo.isAvailable();
		}
		return false;
	}

	private void initViewPager() {

		viewPager = (ViewPager) findViewById(R.id.vpTab);
		pageViews = new ArrayList<View>();

		LayoutInflater inflater = getLayoutInflater();

		pageViews.add(inflater.inflate(R.layout.item_room_comments_flipper,
				null));
		pageViews.add(inflater.inflate(R.layout.item_room_reviews_flipper,
				null));

		MyViewPagerAdapter adapter = new MyViewPagerAdapter(this, pageViews, 2);

		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0);

		// Selecting a page marks its tab and reloads that page from page 1.
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener(this));

	}

	/**
	 * Stops the pull-refresh and load-more indicators and stamps the refresh time, only on the
	 * list of the current page.
	 */
	private void stopRefresh() {
		if (viewPager.getCurrentItem() == 0) {
			refreshComments.stopRefresh();
			refreshComments.stopLoadMore();
			refreshComments.setRefreshTime("刚刚");
		} else if (viewPager.getCurrentItem() == 1) {
			refreshReviews.stopRefresh();
			refreshReviews.stopLoadMore();
			refreshReviews.setRefreshTime("刚刚");
		}
	}

	/**
	 * Enables all three tabs; callers then disable the one for the current page.
	 */
	final void resetTabs() {
		roomTab.setEnabled(true);
		reviewTab.setEnabled(true);
		commentTab.setEnabled(true);
	}

	/**
	 * Passes the host uid and the stay dates on; the chosen room comes back through
	 * onActivityResult.
	 */
	final void openOtherRooms() {
		Intent toDeal = new Intent(this, OtherRoomActivity.class);
		toDeal.putExtra("uid", uid);
		toDeal.putExtra("startTime", startTime);
		toDeal.putExtra("endTime", endTime);
		startActivityForResult(toDeal, RC_OTHER_ROOM);
	}

	private void loadComments() {
		RoomCommentRequest holder = new RoomCommentRequest();
		// Comments are requested by room id and page, while reviews below are requested by host
		// uid.
		PagedRequest req = new PagedRequest(context, holder, roomId, commentPage);
		HttpClient.send(req, ApiConfig.baseUrl + ApiConfig.commentUrl);
		showLoading("玩命加载中...");
	}

	private void loadReviews() {
		RoomReviewRequest holder = new RoomReviewRequest();
		PagedRequest req = new PagedRequest(context, holder, reviewPage, uid);
		HttpClient.send(req, ApiConfig.baseUrl + ApiConfig.reviewUrl);
		showLoading("玩命加载中...");
	}

	@Override
	protected void onReceiveMessage(Message msg) {
		super.onReceiveMessage(msg);
		ToastUtil.log("onReceiveMessage" + msg.what);
		// The progress indicator is closed for every message code, including codes this screen
		// ignores.
		dismissProgress();
		switch (msg.what) {
		case 33:// get comment data success
			PagedList data = (PagedList) msg.obj;
			// A refresh swaps in the reply's list; a load-more appends its items to the held list.
			if (refreshingComments) {
				commentData.items.clear();
				commentData.items = data.items;
			} else {
				for (int i = 0; i < data.items.size(); i++) {
					commentData.items.add(data.items.get(i));
				}
			}
			commentData.setCount(data.getCount());
			// setData points the adapter at the current list, which is a different object after a
			// refresh.
			commentAdapter.setData(commentData.items);
			// The footer's load-more is enabled when AppUtils.hasMoreData accepts the adapter's
			// item count.
			refreshComments.setPullLoadEnable(AppUtils.hasMoreData(commentAdapter
					.getCount()));
			commentAdapter.notifyDataSetChanged();
			findViewById(R.id.tv_no_comment).setVisibility(View.GONE);
			refreshingComments = false;
			commentCountView.setText(commentData.getCount() + "");
			reviewCountView.setText(reviewData.getCount() + "");
			stopRefresh();
			break;
		case -33:// get comment data fail
			findViewById(R.id.tv_no_comment).setVisibility(View.GONE);
			ToastUtil.showToast(context, msg.getData().getString("message"));
			// A failed load-more gives its page back, and the footer is free to ask for it again.
			if (!refreshingComments) {
				commentPage--;
			}
			stopRefresh();
			break;
		case 36:
			// The empty-state label appears only when no comments are held.
			if (commentData.items.size() <= 0) {
				findViewById(R.id.tv_no_comment).setVisibility(View.VISIBLE);
			}
			refreshingComments = false;
			stopRefresh();
			break;

		case 17:// get review data success
			PagedList rdata = (PagedList) msg.obj;
			// Same replace-or-append rule as for comments, keyed on refreshingReviews.
			if (refreshingReviews) {
				reviewData.items.clear();
				reviewData.items = rdata.items;
			} else {
				for (int i = 0; i < rdata.items.size(); i++) {
					reviewData.items.add(rdata.items.get(i));
				}
			}
			reviewData.setCount(rdata.getCount());
			reviewAdapter.setData(reviewData.items);
			refreshReviews
					.setPullLoadEnable(AppUtils.hasMoreData(reviewAdapter
							.getCount()));
			reviewAdapter.notifyDataSetChanged();
			findViewById(R.id.tv_no_reviews).setVisibility(View.GONE);
			commentCountView.setText(commentData.getCount() + "");
			reviewCountView.setText(reviewData.getCount() + "");
			stopRefresh();
			break;
		case -17:// get review data fail
			findViewById(R.id.tv_no_reviews).setVisibility(View.GONE);
			ToastUtil.showToast(context, msg.getData().getString("message"));
			// As with comments, a failed load-more gives back its page number.
			if (!refreshingReviews) {
				reviewPage--;
			}
			stopRefresh();
			break;
		case 20:
			if (reviewData.items.size() <= 0) {
				findViewById(R.id.tv_no_reviews).setVisibility(View.VISIBLE);
			}
			refreshingReviews = false;
			stopRefresh();
			break;
		default:
			break;
		}

	}

	public static class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		final FdHomePageActivity activity;

		public MyOnPageChangeListener(FdHomePageActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Positions above 1 leave the tabs unchanged.
			if (position == 0) {
				activity.resetTabs();
				activity.commentTab.setEnabled(false);
			} else if (position == 1) {
				activity.resetTabs();
				activity.reviewTab.setEnabled(false);
			}
			activity.refreshData();
		}

	}

	/**
	 * Finds the page's XListView, registers this activity for refresh, load-more and scroll
	 * callbacks, and binds a CommentAdapter over the held items, with load-more off until data
	 * arrives. Only page 0 starts a load here.
	 */
	public void initPageView(View view, int position) {

		switch (position) {
		case 0:
			refreshComments = (XListView) view.findViewById(R.id.lvComments);
			refreshComments.setXListViewListener(this);
			refreshComments.setPullLoadEnable(false);
			refreshComments.setOnScrollListener(this);
			commentAdapter = new CommentAdapter(context, commentData.items);
			refreshComments.setAdapter(commentAdapter);
			refreshingComments = true;
			refreshData();
			break;
		case 1:
			refreshReviews = (XListView) view.findViewById(R.id.lvReviews);
			refreshReviews.setXListViewListener(this);
			refreshReviews.setPullLoadEnable(false);
			refreshReviews.setOnScrollListener(this);
			reviewAdapter = new CommentAdapter(context, reviewData.items);
			refreshReviews.setAdapter(reviewAdapter);
			break;
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> itemRoot, View view, int position,
			long id) {

	}

	/**
	 * Requests page 1 of the list on the current page and flags it, so its reply replaces the held
	 * items.
	 */
	@Override
	public void refreshData() {
		if (viewPager.getCurrentItem() == 0) {
			commentPage = 1;
			refreshingComments = true;
			loadComments();
		} else if (viewPager.getCurrentItem() == 1) {
			reviewPage = 1;
			refreshingReviews = true;
			loadReviews();
		}

	}

	/**
	 * Asks for the next page of the current list; the cleared flag makes its reply append.
	 */
	@Override
	public void loadMore() {
		if (viewPager.getCurrentItem() == 0) {
			commentPage++;
			refreshingComments = false;
			loadComments();
		} else if (viewPager.getCurrentItem() == 1) {
			reviewPage++;
			refreshingReviews = false;
			loadReviews();
		}

	}

	@Override
	public void onXScrolling(View view) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A room picked on the other-rooms screen becomes roomId, and the current page is
		// reloaded. The viewPager check covers a result that arrives before initViewPager has run.
		if (requestCode == RC_OTHER_ROOM) {
			if (resultCode == RESULT_OK) {
				roomId = data.getStringExtra("room_id");
				if (viewPager != null) {
					refreshData();
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// lastFirstVisible starts at -100, meaning no touch scroll has been seen yet. A touch
		// scroll records the first visible row, and on the next state change a first row at or
		// below it counts as scrolling down. For example, with 3 recorded and 5 now, the last row
		// visible and no more data, the toast shows.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			lastFirstVisible = view.getFirstVisiblePosition();
		} else if (lastFirstVisible > -100
				&& lastFirstVisible <= view.getFirstVisiblePosition()) {
			// Scrolled down: tell the user when the end of the list has no more data
			if (viewPager.getCurrentItem() == 0) {
				if (view.getLastVisiblePosition() == view.getCount() - 1) {
					if (!refreshComments.hasMore()) {
						ToastUtil.showToast(context, "没有更多评价了。");
					}
				}
			} else if (viewPager.getCurrentItem() == 1) {
				if (view.getLastVisiblePosition() == view.getCount() - 1) {
					if (!refreshReviews.hasMore()) {
						ToastUtil.showToast(context, "没有更多评价了。");
					}
				}
			}

		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

}
