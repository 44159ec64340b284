/*
 * Shows a city picker: a sectioned list with a pinned header and a side index bar, a search box
 * that swaps that list for filtered results, and Baidu location updates through
 * CityLocationListener. onCreate calls initViews, which sends the city-list request, builds the
 * sections from ApiConfig.cityTable plus the history database, and starts location; the response
 * arrives later through onReceiveMessage. Typing drives onTextChanged, and selectCity records a
 * chosen name in history and opens CityRoomActivity with the name as the "city" extra.
 * buildSections fills five collections that the list adapter and side bar share.
 */
package com.evrabex.ayy;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.evrabex.ayy.adapter.CityListAdapter;
import com.evrabex.ayy.adapter.CitySearchAdapter;
import com.evrabex.ayy.base.BaseActivity;
import com.evrabex.ayy.data.ApiConfig;
import com.evrabex.ayy.data.HttpClient;
import com.evrabex.ayy.db.HistoryDb;
import com.evrabex.ayy.model.CityData;
import com.evrabex.ayy.model.CityInfo;
import com.evrabex.ayy.model.CityItem;
import com.evrabex.ayy.model.request.CityRequest;
import com.evrabex.ayy.model.request.CityResponseCallback;
import com.evrabex.ayy.util.AppUtils;
import com.evrabex.ayy.util.ToastUtil;
import com.evrabex.ayy.view.BladeView;
import com.evrabex.ayy.view.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements TextWatcher so the search field reports straight to this activity; onClick is an
 * override, so click handling comes from the base class.
 */
public class CityActivity extends BaseActivity implements TextWatcher {

    /**
     * Rows copied from the network response by loadCityData, with column 0 id, 1 name, 2 pinyin, 3
     * initials; stays null until a non-empty response arrives.
     */
    private String[][] cityList;

    EditText searchEdit;
    HistoryDb historyDb;

    private ImageButton clearButton;
    PinnedHeaderListView cityListView;
    CityListAdapter cityListAdapter;
    private BladeView sideBar;
    private ListView searchResultList;
    CitySearchAdapter searchAdapter;
    private CityReceiver cityReceiver;
    /**
     * Every row of the main list in insertion order: the locating placeholder, then each
     * ApiConfig.cityTable row, then history copies; buildSections rebuilds it from scratch.
     */
    List<CityItem> cityItems;
    /**
     * Section titles in display order after buildSections reorders them; the side bar receives
     * this same list.
     */
    List<String> sectionTitles;
    private Map<String, List<CityItem>> sectionMap;
    /**
     * Start offset of each section, parallel to sectionTitles, computed as running totals of
     * section sizes.
     */
    private List<Integer> sectionPositions;
    /**
     * Maps each title to the same offset held in sectionPositions.
     */
    Map<String, Integer> sectionIndexMap;
    InputMethodManager inputMethodManager;
    /**
     * True when the history database returned at least one row at the last buildSections; it picks
     * the side bar array and which reordering puts the fixed sections first.
     */
    private boolean historyShown = false;
    /**
     * Name given to the current-city placeholder row.
     */
    String locatingText = "定位中...";
    boolean locating = false;

    /**
     * 获取城市列表成功返回的数据
     * */
    private CityData cityData = new CityData();

    // 百度定位相关信息
    public LocationClient locationClient = null;
    /**
     * Built at field initialization and bound to this activity, but only registered with the
     * client in startLocation.
     */
    public BDLocationListener locationListener = new CityLocationListener(
            this);

    int sectionStart = 0;

    /**
     * Returns the first index whose entry equals city, and 0 when nothing matches, so a miss looks
     * the same as a match at index 0.
     */
    final int indexOfItem(List<String> list, String city) {
        int position = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).equals(city)) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * 选择了城市，跳转到城市房源的页面，将选择的城市插入到历史记录中
     * */
    void selectCity(String name) {
        // The first item with this name wins; history copies sit after the table rows in
        // cityItems, so a table row is found first when both exist. With no match nothing is
        // stored and no screen opens.
        for (CityItem item : cityItems) {
            if (item.getName().equals(name)) {
                historyDb.insert(item);
                Intent intent = new Intent(CityActivity.this,
                        CityRoomActivity.class);
                intent.putExtra("city", name);
                startActivity(intent);
                break;
            }
        }
    }

    /**
     * 在地址中查找已知的城市名，找不到时返回 null
     *
     * @param addr 定位得到的地址
     */
    String matchCity(String addr) {
        final int length = ApiConfig.cityNames.length;
        for (int i = 0; i < length; i++) {
            // When several names occur in addr, the order of ApiConfig.cityNames decides the
            // answer; a null addr throws NullPointerException here.
            if (addr.contains(ApiConfig.cityNames[i]))
                return ApiConfig.cityNames[i];
        }
        return null;
    }

    /**
     * 初始化城市列表及其适配器
     * */
    private void initList() {
        // onClick and onRestart use this manager to hide the keyboard, so initList must have run
        // before either of them.
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // Must run before the adapter is built, because the adapter is handed the collections this
        // call creates; it also reads historyDb and sideBar, which initViews assigns beforehand.
        buildSections();

        cityListAdapter = new CityListAdapter(this, cityItems, sectionMap,
                sectionTitles, sectionPositions);
        cityListView.setAdapter(cityListAdapter);
        // The adapter doubles as the scroll listener, so one object sees both the data and the
        // scroll position.
        cityListView.setOnScrollListener(cityListAdapter);
        // The pinned header uses the row layout, inflated with the list as parent for layout
        // parameters but not attached to it.
        cityListView.setPinnedHeaderView(LayoutInflater.from(this).inflate(
                R.layout.city_list_item, cityListView, false));
        cityListView.setOnItemClickListener(new CityItemClickListener(this));
        cityListView.setVisibility(View.VISIBLE);
        sideBar.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化百度定位信息
     * */
    private void startLocation() {
        locationClient = new LocationClient(getApplicationContext());

        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 定位模式：高精度
        option.setOpenGps(true); // 打开gps
        option.setAddrType("all"); // 返回的定位结果包含地址信息
        option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
        // 设置发起定位请求的间隔时间为5000ms
        option.setScanSpan(5000);
        option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
        locationClient.setLocOption(option);
        locationClient.start();
    }

    /**
     * 加载城市列表信息到本地二维数组中
     * */
    private void loadCityData() {
        // cityData starts as an empty CityData and is replaced by the case 1 message before this
        // runs.
        final int length = cityData.cityList.size();
        if (length > 0) {

            cityList = new String[length][4];
            for (int i = 0; i < length; i++) {
                CityInfo cityInfo = cityData.cityList.get(i);
                cityList[i][0] = cityInfo.getId();
                cityList[i][1] = cityInfo.getName();
                cityList[i][2] = cityInfo.getPinyin();
                cityList[i][3] = cityInfo.getInitials();
                System.out.println("cListStr = " + cityList[i]);
            }
        } else {
            // An empty list leaves cityList as it was and only shows a toast.
            ToastUtil.showToast(context, "获取失败，请重试！");
        }
    }

    /**
     * 请求网络。加载城市列表
     * */
    private void requestCityData() {
        CityRequest request = new CityRequest();
        HttpClient.send(new CityResponseCallback(context, request), ApiConfig.baseUrl
                + ApiConfig.cityListPath);
        // The dialog is closed in onReceiveMessage for codes -2, -1, 3 and 4; code 1 only stores
        // and copies the data.
        showProgressDialog("加载中...");
    }

    public void initViews() {
        searchEdit = (EditText) findViewById(R.id.city_search_edit);
        searchEdit.addTextChangedListener(this);
        searchEdit.setHint(R.string.city_search_edit_hint);
        historyDb = new HistoryDb(context);
        clearButton = (ImageButton) findViewById(R.id.city_clear_button);
        // Passing this works because the base class makes the activity a click listener.
        clearButton.setOnClickListener(this);
        ((TextView) findViewById(R.id.common_text_view)).setText("城市列表加载中...");
        cityListView = (PinnedHeaderListView) findViewById(R.id.city_list1);
        cityListView.setEmptyView(findViewById(R.id.city_list_empty));
        sideBar = (BladeView) findViewById(R.id.city_side_bar);
        sideBar.setOnItemClickListener(new SideBarTouchListener(this));
        // Integer division happens first: a screenWidth of 1000 gives 1000 / 3 = 333, times 2 =
        // 666 pixels.
        sideBar.getLayoutParams().height = screenWidth / 3 * 2;
        searchResultList = (ListView) findViewById(R.id.city_search_result);
        searchResultList.setOnTouchListener(new ListTouchListener(this));
        searchResultList.setOnItemClickListener(new SearchItemClickListener(
                this));
        // Only starts the request; initList below builds the visible list from
        // ApiConfig.cityTable, so it does not wait for the response. historyDb and sideBar are
        // assigned above because buildSections needs both.
        requestCityData(); // 请求城市列表数据
        initList(); // 生成城市列表
        // Location starts last, after the list and its placeholder row exist.
        startLocation(); // 定位
    }

    /**
     * 处理请求返回的消息
     * */
    @Override
    protected void onReceiveMessage(Message msg) {
        super.onReceiveMessage(msg);
        ToastUtil.log("onReceiveMessage" + msg.what);

        // Codes -2, -1 and 4 close the dialog and toast the bundle's "message" string, 3 closes it
        // silently, 1 carries the data in msg.obj, and any other code is ignored.
        switch (msg.what) {

            case -2:
                //关闭请求框
                dismissProgressDialog();
                ToastUtil.showToast(context, msg.getData().getString("message"));
                break;

            case -1:
                //关闭请求框
                dismissProgressDialog();
                ToastUtil.showToast(context, msg.getData().getString("message"));
                break;

            // 请求成功，处理请求返回的数据
            case 1:
                // For code 1, msg.obj must hold a CityData, or this cast throws
                // ClassCastException.
                cityData = (CityData) msg.obj;
                loadCityData();
                break;

            case 3:
                //关闭请求框
                dismissProgressDialog();
                break;

            case 4:
                //关闭请求框
                dismissProgressDialog();
                ToastUtil.showToast(context, msg.getData().getString("message"));
                break;

            default:
                break;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * 创建列表显示中的所有 Section 信息
     * */
    public void buildSections() {
        // All five collections are replaced, so a second call discards earlier sections rather
        // than appending to them.
        cityItems = new ArrayList<CityItem>();
        sectionTitles = new ArrayList<String>();
        sectionMap = new HashMap<String, List<CityItem>>();
        sectionPositions = new ArrayList<Integer>();
        sectionIndexMap = new HashMap<String, Integer>();

        // The placeholder takes the 当前 keys so it forms the current section and gets type 1 below.
        CityItem currentCity = new CityItem();// 当前城市
        currentCity.setName(locatingText);
        currentCity.setSortKey("当前");
        currentCity.setPinyin("当前");
        currentCity.setInitials("当前");
        cityItems.add(currentCity);

        final int length = ApiConfig.cityTable.length;
        for (int i = 0; i < length; i++) {
            CityItem city = new CityItem();
            city.setName(ApiConfig.cityTable[i][0]);
            city.setSortKey(ApiConfig.cityTable[i][1]);
            city.setPinyin(ApiConfig.cityTable[i][2]);
            city.setInitials(ApiConfig.cityTable[i][3]);
            cityItems.add(city);
        }

        // History rows are reversed before appending, so the row the query returns last is listed
        // first; each gets the 历史 keys and type 2 so they form their own section.
        List<CityItem> listHistory = historyDb.queryAll();
        if (listHistory != null && listHistory.size() > 0) {
            Collections.reverse(listHistory);// 颠倒历史记录顺序
            for (CityItem city : listHistory) {
                city.setSortKey("历史");
                city.setInitials("历史");
                city.setPinyin("历史");
                city.setType(2);
                cityItems.add(city);
            }
            historyShown = true;
            sideBar.setArray(historyShown);
        } else {
            historyShown = false;
            sideBar.setArray(historyShown);
        }

        for (CityItem city : cityItems) {
            String section = city.getSortKey();
            // The title is the sort key minus its first character, so a letter key's whole
            // remainder becomes the title; an empty sort key throws
            // StringIndexOutOfBoundsException here.
            String c = section.substring(1);
            // The character class also admits a comma, so a remainder starting with ',' is grouped
            // like a letter.
            if (c.matches("^[a-z,A-Z].*$")) {// 英文字母
                if (sectionTitles.contains(c)) {
                    sectionMap.get(c).add(city);
                } else {
                    sectionTitles.add(c);
                    List<CityItem> letterCity = new ArrayList<CityItem>();
                    letterCity.add(city);
                    sectionMap.put(c, letterCity);
                }
            } else {// 汉字
                if (section.equals("热门")) {
                    if (sectionTitles.contains("热门")) {
                        city.setType(3);
                        sectionMap.get("热门").add(city);
                    } else {
                        sectionTitles.add("热门");
                        city.setType(3);
                        List<CityItem> hotCitys = new ArrayList<CityItem>();
                        hotCitys.add(city);
                        sectionMap.put("热门", hotCitys);
                    }
                    // Hot rows are done here; skipping on keeps them out of the later checks.
                    continue;
                }

                if (section.equals("当前")) {
                    if (sectionTitles.contains("当前")) {
                        city.setType(1);
                        sectionMap.get("当前").add(city);
                    } else {
                        sectionTitles.add("当前");
                        city.setType(1);
                        List<CityItem> currentCitys = new ArrayList<CityItem>();
                        currentCitys.add(city);
                        sectionMap.put("当前", currentCitys);
                    }
                    continue;
                }
                if (section.equals("历史")) {
                    if (sectionTitles.contains("历史")) {
                        city.setType(2);
                        sectionMap.get("历史").add(city);
                    } else {
                        city.setType(2);
                        sectionTitles.add("历史");
                        List<CityItem> historyCitys = new ArrayList<CityItem>();
                        historyCitys.add(city);
                        sectionMap.put("历史", historyCitys);
                    }
                }
            }
        }

        // String order compares UTF-16 units, so letter titles come first and the Chinese titles
        // last, as 历史, 当前, 热门 (U+5386, U+5F53, U+70ED).
        Collections.sort(sectionTitles);

        // 排序后汉字分组排在末尾，整体后移，把汉字分组放到最前面
        String current = "当前";
        String hot = "热门";
        String history = "历史";
        // Each step writes the head of a queue and pushes the old entry onto its tail: [A, B, 历史,
        // 当前, 热门] becomes [当前, 历史, 热门, A, B]. This needs the fixed titles to be exactly the last
        // three after sorting, so at least one 热门 row must exist.
        if (historyShown) {
            for (int i = 0; i < sectionTitles.size(); i++) {
                String temp = sectionTitles.get(i);
                sectionTitles.set(i, current);
                current = history;
                history = hot;
                hot = temp;
            }
        } else {
            // Same shift with a two-slot queue: [A, B, 当前, 热门] becomes [当前, 热门, A, B].
            for (int i = 0; i < sectionTitles.size(); i++) {
                String temp = sectionTitles.get(i);
                sectionTitles.set(i, current);
                current = hot;
                hot = temp;
            }
        }

        // Example: sizes 1, 2 and 3 for the first sections give offsets 0, 1 and 3, and the next
        // section starts at 6. get never returns null because a title is only added together with
        // its map entry.
        int count = 0;
        for (int i = 0; i < sectionTitles.size(); i++) {
            String title = sectionTitles.get(i);
            sectionIndexMap.put(title, count);
            sectionPositions.add(count);
            count += sectionMap.get(title).size();
        }

        sideBar.setArrayWithSection(sectionTitles);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    /**
     * Reports the flag set by the last buildSections.
     */
    public boolean isHistoryShown() {
        return historyShown;
    }

    /**
     * 按钮点击事件。清除文本框信息，同时输入法下降
     * */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.city_clear_button:
                // Acts only when there is text; clearing it fires onTextChanged with an empty
                // string, which brings back the main list and hides this button.
                if (!TextUtils.isEmpty(searchEdit.getText().toString())) {
                    searchEdit.setText("");
                    inputMethodManager.hideSoftInputFromWindow(searchEdit
                            .getWindowToken(), 0); // 隐藏键盘
                }
                break;
        }
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city);
        initViews();
        // 动态注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("CITY");
        cityReceiver = new CityReceiver(this);
        // Registered after initViews, so broadcasts with action "CITY" reach the receiver only
        // from here until onDestroy unregisters it.
        AppUtils.registerReceiver(this, cityReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client is stopped and dropped only if it was started.
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.stop();
            locationClient = null;
        }
        historyDb.close();
        // 注销广播
        unregisterReceiver(cityReceiver);
    }

    /**
     * onRestart()时清除EditText的信息
     * */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs when the activity returns to the front after being stopped, such as coming back
        // from CityRoomActivity; clearing the text resets the views through onTextChanged.
        if (!TextUtils.isEmpty(searchEdit.getText().toString())) {
            searchEdit.setText("");
            inputMethodManager.hideSoftInputFromWindow(searchEdit
                    .getWindowToken(), 0); // 隐藏键盘
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // A new adapter over the full cityItems is built on every change. It includes the
        // placeholder and the history copies; the adapter leaves out the placeholder and repeated names.
        searchAdapter = new CitySearchAdapter(this, cityItems);
        searchResultList.setAdapter(searchAdapter);
        searchResultList.setTextFilterEnabled(true);
        // The size check always holds once buildSections has run, since it adds the placeholder,
        // so the branch turns on whether s is empty.
        if (cityItems.size() >= 1 && !TextUtils.isEmpty(s)) {
            cityListView.setVisibility(View.INVISIBLE);
            sideBar.setVisibility(View.INVISIBLE);
            clearButton.setVisibility(View.VISIBLE);
            searchResultList.setVisibility(View.VISIBLE);
            // Filter.filter works asynchronously, so the results appear after this method returns.
            searchAdapter.getFilter().filter(s);
        } else {
            cityListView.setVisibility(View.VISIBLE);
            sideBar.setVisibility(View.VISIBLE);
            searchResultList.setVisibility(View.INVISIBLE);
            // GONE takes the button out of the layout, while the other views use INVISIBLE and
            // keep their space.
            clearButton.setVisibility(View.GONE);
        }
    }

}
