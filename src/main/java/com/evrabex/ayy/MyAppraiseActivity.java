/*
 * Shows the user's reviews in two ViewPager pages: page 0 lists reviews already written and page 1
 * lists pending orders still awaiting one. Pulling to refresh, loading more and switching page all
 * go through onRefresh or onLoadMore. These pick the list by viewPager.getCurrentItem(), reset or
 * advance its page counter, and set a refresh flag. Replies arrive in onReceiveMessage, whose
 * codes split by page and use that flag to choose between replacing and appending. A
 * session-timeout code logs the user out, stops the chat count service and shows a login dialog; a
 * successful return from login or from a review refreshes the current page.
 */
package com.evrabex.ayy;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RadioButton;

import com.evrabex.ayy.adapter.AppraiseAdapter;
import com.evrabex.ayy.adapter.MyViewPagerAdapter;
import com.evrabex.ayy.adapter.PendingAppraiseAdapter;
import com.evrabex.ayy.ayychat.MQCountService;
import com.evrabex.ayy.base.BaseActivity;
import com.evrabex.ayy.model.AppraiseData;
import com.evrabex.ayy.model.AppraiseItem;
import com.evrabex.ayy.model.request.AppraisedRequest;
import com.evrabex.ayy.model.request.AppraisedTask;
import com.evrabex.ayy.model.request.FavoriteDeleteRequest;
import com.evrabex.ayy.model.request.FavoriteListRequestParams;
import com.evrabex.ayy.model.request.OrderListRequest;
import com.evrabex.ayy.model.request.OrderRequestTask;
import com.evrabex.ayy.data.ApiConfig;
import com.evrabex.ayy.data.HttpClient;
import com.evrabex.ayy.util.AppUtils;
import com.evrabex.ayy.util.ToastUtil;
import com.evrabex.ayy.view.XListView;
import com.evrabex.ayy.view.XListViewListener;
import com.evrabex.ayy.view.OnXScrollListener;

import java.util.ArrayList;
import java.util.List;

public class MyAppraiseActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListViewListener,
        OnXScrollListener {
    ViewPager viewPager;
    private List<View> views;
    private XListView listView;
    private XListView unAppraiseListView;
    private AppraiseAdapter appraiseAdapter;
    private PendingAppraiseAdapter unAppraiseAdapter;
    private AppraiseData appraiseData;
    private List<AppraiseItem> unAppraiseData;
    /**
     * Page counters start at 1. onRefresh resets them to 1, onLoadMore increments before sending,
     * and failure codes decrement them only during load-more.
     */
    private int appraisePage;
    private int unAppraisePage;
    /**
     * Each flag is true while the latest request for its list is a refresh. The reply handlers
     * read it to decide between replacing and appending, and whether a failure gives the page
     * back.
     */
    private boolean appraiseRefresh;
    private boolean unAppraiseRefresh;
    RadioButton mRradioBtn_noAppraise;
    RadioButton mRradioBtn_Appraised;
    /**
     * Created on the first timeout and reused after that, so repeated timeouts never stack several
     * dialogs.
     */
    AlertDialog loginDialog = null;

    /**
     * -100 means no touch scroll has started yet; onScrollStateChanged checks for the end of the
     * list only after one has.
     */
    int lastFirstVisibleItem = -100;

    /**
     * The data lists and counters exist before onCreate. initListView therefore hands
     * appraiseData.appraiseList to its adapter, and code 24 copies into that same list instead of
     * replacing it.
     */
    public MyAppraiseActivity() {
        appraiseData = new AppraiseData();
        unAppraiseData = new ArrayList<AppraiseItem>();

        appraisePage = 1;
        unAppraisePage = 1;

        appraiseRefresh = false;
        unAppraiseRefresh = false;

    }

    /**
     * Reads the token from prefs. It is called from onReceiveMessage on messages -17 and 112.
     */
    private void sendTokenRequest(String token) {

        FavoriteListRequestParams request = new FavoriteListRequestParams();

        FavoriteDeleteRequest task = new FavoriteDeleteRequest(context, request, token, 2, 1);

        // Unlike the other requests, this URL is used without ApiConfig.BASE_URL in front.
        String url = ApiConfig.USER_ORDERS_URL;

        HttpClient.send(task, url);
    }

    /**
     * The pending list is handled in onReceiveMessage under codes -1, 1, 3 and 4, which all touch
     * unAppraiseData or its views.
     */
    private void loadUnAppraiseList(String uid, String zend, int page_no) {
        OrderListRequest request = new OrderListRequest();

        OrderRequestTask task = new OrderRequestTask(context, request, uid, zend, 4, page_no);
        String url = ApiConfig.BASE_URL + ApiConfig.ORDER_LIST;
        HttpClient.send(task, url);
        // The progress shown here is dismissed at the top of onReceiveMessage for every message,
        // whatever its code.
        this.showProgress("玩命加载中...");

    }

    private void initTabs() {
        setTitleText("我的评价");
        showBackButton();
        mRradioBtn_noAppraise = (RadioButton) findViewById(R.id.radioButton2);
        mRradioBtn_Appraised = (RadioButton) findViewById(R.id.radioButton1);
        // Tabs map to pages by index: the reviewed button to 0 and the pending button to 1, the
        // same order as the views in initViewPager.
        mRradioBtn_Appraised.setOnClickListener(new MyOnClickListener(0));
        mRradioBtn_noAppraise.setOnClickListener(new MyOnClickListener(1));
        initViewPager();
    }

    /**
     * Page-0 counterpart of loadUnAppraiseList. Its list is handled under codes 22, -23, 24 and
     * 25.
     */
    private void loadAppraisedData(String uid, String zend, int pageNo) {

        AppraisedRequest request = new AppraisedRequest();
        AppraisedTask task = new AppraisedTask(context, request, uid, zend, pageNo);
        String url = ApiConfig.BASE_URL + ApiConfig.APPRAISED_LIST;
        HttpClient.send(task, url);
        this.showProgress("玩命加载中...");

    }

    private void initViewPager() {

        viewPager = (ViewPager) findViewById(R.id.appraise_viewPager);
        views = new ArrayList<View>();
        LayoutInflater inflater = getLayoutInflater();
        // Page order matters, because every other method treats current item 0 as the reviewed
        // list and 1 as the pending list.
        views.add(inflater.inflate(R.layout.appraise_listview_page1, null));
        views.add(inflater.inflate(R.layout.broadcast_fragment, null));
        viewPager.setAdapter(new MyViewPagerAdapter(this, views, 1));
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener(this));
    }

    /**
     * Request code 0 lets onActivityResult refresh after a successful login.
     */
    final void navigateToLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivityForResult(intent, 0);
    }

    /**
     * Only the list on the page now shown stops its pull indicators; the other list is left as it
     * is.
     */
    private void refreshListsComplete() {
        if (viewPager.getCurrentItem() == 0) {
            listView.stopRefresh();
            listView.stopLoadMore();
            listView.setRefreshTime("刚刚");
        }
        if (viewPager.getCurrentItem() == 1) {
            unAppraiseListView.stopRefresh();
            unAppraiseListView.stopLoadMore();
            unAppraiseListView.setRefreshTime("刚刚");
        }
    }

    protected void showLoginTimeout() {
        if (null == loginDialog) {

            loginDialog = new AlertDialog.Builder(context).create();
            loginDialog.setMessage("登录超时，请重新登录");

            loginDialog.setButton("登录", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    navigateToLogin();
                }
            });
            loginDialog.show();
        } else {
            if (!loginDialog.isShowing()) {
                loginDialog.show();
            }
        }

    }

    /**
     * index comes from onItemClick's row id and selects the pending item whose six fields are
     * passed on. Request code 1 makes a successful review refresh the list on return.
     */
    public void openSubAppraise(int index) {
        Intent intent = new Intent(this, SubAppraiseActivity.class);
        intent.putExtra("title", unAppraiseData.get(index).getTitle());
        intent.putExtra("orderid", unAppraiseData.get(index).getOrderId());
        intent.putExtra("start_date", unAppraiseData.get(index).getStartDate());
        intent.putExtra("end_date", unAppraiseData.get(index).getEndDate());
        intent.putExtra("ordernum", unAppraiseData.get(index).getOrderNum());
        intent.putExtra("roomImUrl", unAppraiseData.get(index).getRoomImUrl());
        this.startActivityForResult(intent, 1);
    }

    @Override
    protected void onReceiveMessage(Message msg) {
        super.onReceiveMessage(msg);
        // Every reply clears the progress dialog first, whatever its code.
        dismissProgress();
        ToastUtil.log("onReceiveMessage" + msg.what);
        switch (msg.what) {
        case -17:
            sendTokenRequest(prefs.getString("token", ""));
            break;
        case -1:
            findViewById(R.id.unappraise_loading).setVisibility(View.GONE);
            ToastUtil.show(context, msg.getData().getString("message"));
            if (!unAppraiseRefresh) {
                unAppraisePage--;
            }
            refreshListsComplete();
            break;
        case 1:
            // A refresh takes the reply list itself as unAppraiseData, while load-more appends its
            // items. Either way a new adapter is built over the current list, and load-more is
            // enabled from the new count through AppUtils.canLoadMore.
            if (unAppraiseRefresh) {
                unAppraiseData.clear();
                unAppraiseData = (List<AppraiseItem>) msg.obj;
            } else {
                List<AppraiseItem> oneData = (List<AppraiseItem>) msg.obj;
                for (int i = 0; i < oneData.size(); i++) {
                    unAppraiseData.add(oneData.get(i));
                }
            }
            unAppraiseAdapter = new PendingAppraiseAdapter(unAppraiseData, context, imageLoader);
            unAppraiseListView.setAdapter(unAppraiseAdapter);
            unAppraiseListView.setPullLoadEnable(AppUtils.canLoadMore(unAppraiseAdapter.getCount()));

            findViewById(R.id.unappraise_loading).setVisibility(View.GONE);
            refreshListsComplete();
            break;
        case 3:
            refreshListsComplete();
            break;
        case 4:
            refreshListsComplete();
            // An empty first page empties the list (e.g. the last stay has just been reviewed).
            if (unAppraiseRefresh) {
                unAppraiseData.clear();
                unAppraiseAdapter.notifyDataSetChanged();
            }
            // The view is shown, then hidden again only when this was a load-more and items are
            // already listed. For example, a refresh that returns nothing leaves it visible over
            // the emptied list.
            findViewById(R.id.unappraise_loading).setVisibility(View.VISIBLE);
            if (!unAppraiseRefresh && unAppraiseData.size() > 0) {
                findViewById(R.id.unappraise_loading).setVisibility(View.GONE);
            }

            break;
        case 112:
            if (viewPager.getCurrentItem() != 0) {
                viewPager.getCurrentItem();
            }

            // On session end the login flag is cleared, the chat socket is disconnected if one
            // exists, and the service is marked disconnected and stopped. A token request and the
            // login dialog follow.
            prefs.edit().putBoolean("login", false).commit();

            Intent intent = new Intent(MyAppraiseActivity.this, MQCountService.class);
            if (MQCountService.socket != null) {
                MQCountService.socket.disconnect();
            }
            MQCountService.connected = false;
            stopService(intent);
            sendTokenRequest(prefs.getString("token", ""));
            showLoginTimeout();
            refreshListsComplete();
            break;
        case 22:
            refreshListsComplete();
            // Same visibility rule as code 4, applied to the reviewed list's loading_bar.
            findViewById(R.id.loading_bar).setVisibility(View.VISIBLE);
            if (!appraiseRefresh && appraiseData.appraiseList.size() > 0) {
                findViewById(R.id.loading_bar).setVisibility(View.GONE);
            }

            break;
        case -23:
            ToastUtil.show(context, msg.getData().getString("message"));
            findViewById(R.id.loading_bar).setVisibility(View.GONE);
            if (!appraiseRefresh) {
                appraisePage--;
            }
            refreshListsComplete();
            break;
        case 24: {
            AppraiseData oneData = (AppraiseData) msg.obj;
            // Both branches copy into the same appraiseList the adapter holds, and a refresh
            // clears it first. So the existing adapter only needs notifyDataSetChanged.
            if (appraiseRefresh) {
                appraiseData.appraiseList.clear();
                for (int i = 0; i < oneData.appraiseList.size(); i++) {
                    appraiseData.appraiseList.add(oneData.appraiseList.get(i));
                }
            } else {
                for (int i = 0; i < oneData.appraiseList.size(); i++) {
                    appraiseData.appraiseList.add(oneData.appraiseList.get(i));
                }
            }
            appraiseAdapter.notifyDataSetChanged();
            listView.setPullLoadEnable(AppUtils.canLoadMore(appraiseAdapter.getCount()));
            findViewById(R.id.loading_bar).setVisibility(View.GONE);
            refreshListsComplete();
            break;
        }
        case 25:
            findViewById(R.id.loading_bar).setVisibility(View.GONE);
            // loading_bar ends up visible only when the reviewed list is empty.
            if (appraiseData.appraiseList.size() <= 0) {
                findViewById(R.id.loading_bar).setVisibility(View.VISIBLE);
            }
            refreshListsComplete();
            break;
        default:
            break;
        }

    }

    public void initListView(View v, int i) {
        switch (i) {
        case 0:
            listView = (XListView) v.findViewById(R.id.listView);
            listView.setXListViewListener(this);
            listView.setOnItemClickListener(this);
            listView.setPullLoadEnable(false);
            listView.setOnScrollListener(this);
            appraiseAdapter = new AppraiseAdapter(appraiseData.appraiseList, context, imageLoader);
            listView.setAdapter(appraiseAdapter);
            // Only page 0 loads as soon as its list is set up. Page 1 first loads when it is
            // selected, through onPageSelected calling onRefresh.
            onRefresh();
            break;
        case 1:
            unAppraiseListView = (XListView) v.findViewById(R.id.order_listview);
            unAppraiseListView.setXListViewListener(this);
            unAppraiseListView.setOnItemClickListener(this);
            unAppraiseListView.setPullLoadEnable(false);
            unAppraiseListView.setOnScrollListener(this);
            unAppraiseAdapter = new PendingAppraiseAdapter(unAppraiseData, context, imageLoader);
            unAppraiseListView.setAdapter(unAppraiseAdapter);
            break;

        default:
            break;
        }
    }

    @Override
    public void onRefresh() {
        // Both checks read getCurrentItem, so only the visible page reloads. For example, on page
        // 1 unAppraisePage becomes 1 and the pending list is requested with the uid and zend
        // stored in prefs.
        if (viewPager.getCurrentItem() == 0) {
            appraisePage = 1;
            appraiseRefresh = true;

            this.loadAppraisedData(prefs.getString("uid", ""), prefs.getString("zend", ""), appraisePage);
        }
        if (viewPager.getCurrentItem() == 1) {
            unAppraisePage = 1;
            unAppraiseRefresh = true;
            this.loadUnAppraiseList(prefs.getString("uid", ""), prefs.getString("zend", ""), unAppraisePage);

        }
    }

    /**
     * The counter is incremented before the request; a failure (-1 or -23) gives the page back, so
     * the next load-more asks for it again.
     */
    @Override
    public void onLoadMore() {
        if (viewPager.getCurrentItem() == 0) {
            appraisePage++;
            appraiseRefresh = false;
            this.loadAppraisedData(prefs.getString("uid", ""), prefs.getString("zend", ""), appraisePage);

        }
        if (viewPager.getCurrentItem() == 1) {
            unAppraisePage++;
            unAppraiseRefresh = false;
            this.loadUnAppraiseList(prefs.getString("uid", ""), prefs.getString("zend", ""), unAppraisePage);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results other than RESULT_OK do nothing. Both request codes, 0 from login and 1 from a
        // review, refresh the current page.
        if (resultCode == RESULT_OK) {

            if (requestCode == 0) {
                onRefresh();
            } else {

                onRefresh();
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.order_layout);
        this.initTabs();
    }

    /**
     * Tapping a tab only switches the page; the radio states and the reload follow from
     * MyOnPageChangeListener.
     */
    class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            viewPager.setCurrentItem(index);
        }

    }

    /**
     * The class is static, so it reaches the activity through an explicit field. It keeps the two
     * radio buttons mutually exclusive and refreshes the newly selected page.
     */
    public static class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        final MyAppraiseActivity activity;

        public MyOnPageChangeListener(MyAppraiseActivity activity) {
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
            if (position == 0) {
                this.activity.mRradioBtn_Appraised.setChecked(true);
                this.activity.mRradioBtn_noAppraise.setChecked(false);
            } else {
                this.activity.mRradioBtn_Appraised.setChecked(false);
                this.activity.mRradioBtn_noAppraise.setChecked(true);
            }
            // onRefresh reads viewPager, hence the null check.
            if (this.activity.viewPager != null)
                this.activity.onRefresh();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows with a negative id are ignored, and the id, not the position, indexes the data list
        // of the page shown. Page 0 opens the review details with that item, and page 1 opens the
        // review form.
        if (id > -1) {
            if (viewPager.getCurrentItem() == 0) {
                Intent intent = new Intent(MyAppraiseActivity.this, AppraiseDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("MyAppraiseData", appraiseData.appraiseList.get((int) id));
                intent.putExtras(bundle);
                startActivity(intent);

            }
            if (viewPager.getCurrentItem() == 1) {

                this.openSubAppraise((int) id);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // When the scroll later settles or flings, a toast says there is nothing more if three
        // things hold: the first visible row is not above the recorded start, the last row is
        // visible, and load-more is off. For example, starting at 3 and settling at 7 on the last
        // row shows the toast; settling at 1 does not.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            lastFirstVisibleItem = view.getFirstVisiblePosition();// 以触屏滚动滑动时纪录第一个可视item的position
        } else if (lastFirstVisibleItem > -100 && lastFirstVisibleItem <= view.getFirstVisiblePosition()) {// 以触屏滚动让下面列出内容消失并拉到底显示已无更多内容，注意这里是lastFirstVisibleItem
                                                                                                          // <=
                                                                                                          // view.getFirstVisiblePosition()证明时向下滑动
            if (viewPager.getCurrentItem() == 0) {
                {
                    if (view.getLastVisiblePosition() == (view.getCount() - 1) && !listView.isPullLoadEnable()) {
                        ToastUtil.show(context, "没有更多评价了。");
                    }
                }
            } else if (viewPager.getCurrentItem() == 1) {
                if (view.getLastVisiblePosition() == (view.getCount() - 1) && !unAppraiseListView.isPullLoadEnable()) {
                    ToastUtil.show(context, "没有更多待评价了。");
                }
            }
        }
    }

    @Override
    public void onXScrolling(View view) {

    }

}
