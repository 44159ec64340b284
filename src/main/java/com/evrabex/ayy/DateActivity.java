/*
 * Lets the user pick a date range on a calendar and returns it to the calling activity. Intent
 * extras choose the mode. With "Scheduling" set, the room's price calendar is requested first, and
 * the picker is built only when that reply reaches onReceiveMessage. Otherwise the picker is built
 * at once without prices. Both paths limit selection to now through three months ahead, and
 * returnSelection hands the chosen dates back as the activity result.
 */
package com.evrabex.ayy;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.evrabex.ayy.Calendar.CalendarPickerView;
import com.evrabex.ayy.base.BaseActivity;
import com.evrabex.ayy.data.ApiConfig;
import com.evrabex.ayy.data.HttpClient;
import com.evrabex.ayy.model.DayPrice;
import com.evrabex.ayy.model.request.RoomDetailRequest;
import com.evrabex.ayy.model.request.RoomPriceRequest;
import com.evrabex.ayy.util.AppUtils;
import com.evrabex.ayy.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateActivity extends BaseActivity {

	private CalendarPickerView calendarPicker;
	private String roomId = null;
	private boolean isScheduling;
	private boolean isSchedulingType;
	private int type;
	private List<DayPrice> selectedList = new ArrayList<DayPrice>();

	private Calendar maxCalendar = Calendar.getInstance();// 最大可查詢日期
	private Calendar minCalendar = Calendar.getInstance();// 最小可查詢日期(現在)

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_date);
		initView();
	}

	private void initView() {

		setTitleText("选择日期");
		initBase();

		// This must run before either calendarPicker.init call reads maxCalendar; if the screen
		// opens on 15 January, the last selectable day becomes 15 April.
		maxCalendar.add(Calendar.MONTH, 3);// 設置有效範圍=現在 +3 個月

		roomId = getIntent().getStringExtra("room_id");// 房間id
		isScheduling = getIntent().getBooleanExtra("Scheduling", false);
		isSchedulingType = getIntent().getBooleanExtra("SchedulingType", false);
		type = getIntent().getIntExtra("type", 0);

		// When Scheduling is set but no room_id was passed, no request is sent and the calendar is
		// never initialized or shown.
		if (isScheduling) {
			// 要請求日歷的數據回來
			if (roomId != null) {
				showProgress("玩命加载中...", false, false);
				loadRoomPrice(roomId);

			}
		} else {
			// 直接顯示日歷
			showProgress("玩命加载中...", false, false);
			calendarPicker = (CalendarPickerView) findViewById(R.id.calendar_view);
			// Passing false and null means the picker gets no price data; the call at code 113
			// passes true and the fetched list instead.
			calendarPicker.init(this, new Date(), minCalendar.getTime(),
					maxCalendar.getTime(), isSchedulingType,false,null,uiHandler);
			dismissProgress();
			calendarPicker.setVisibility(View.VISIBLE);
		}
	}

	private void loadRoomPrice(String roomId) {
		RoomDetailRequest req = new RoomDetailRequest();
		RoomPriceRequest request = new RoomPriceRequest(context, req, roomId);
		HttpClient.send(request, ApiConfig.baseUrl + ApiConfig.roomPriceUrl);
	}

	@Override
	protected void onReceiveMessage(Message msg) {
		super.onReceiveMessage(msg);
		ToastUtil.log("onReceiveMessage" + msg.what);
		switch (msg.what) {
		case 113:
			// 在獲取房源價格日歷後自動初始化選擇日期的日歷
			selectedList = (List<DayPrice>) msg.obj;
			calendarPicker = (CalendarPickerView) findViewById(R.id.calendar_view);
			calendarPicker.init(this, new Date(), minCalendar.getTime(),
					maxCalendar.getTime(), isSchedulingType,true,selectedList,uiHandler);
			dismissProgress();
			calendarPicker.setVisibility(View.VISIBLE);
			break;
		case -113:
			// 獲取房源價格日歷失敗
			dismissProgress();
			ToastUtil.showToast(context, msg.getData().getString("message"));
			break;
		// Code 116 is handled like the failure case: the spinner closes and the message from the
		// reply's data bundle is shown.
		case 116:
			dismissProgress();
			ToastUtil.showToast(context, msg.getData().getString("message"));
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the stay, with nights counted by AppUtils.daysBetween on the parsed start and end
	 * strings, then returns both strings as RESULT_OK and closes. The DayPrice list is added only
	 * when the incoming type extra is above 1, so callers passing 0 or 1 get dates only.
	 */
	public void returnSelection(String startTime, String endTime,
			List<DayPrice> selectList) {
		ToastUtil.showLongToast(
				context,
				"入住："
						+ startTime
						+ "   离店："
						+ endTime
						+ "\n共住"
						+ (AppUtils.daysBetween(AppUtils.parseDate(startTime),
								AppUtils.parseDate(endTime))) + "晚");
		Intent date = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("startTime", startTime);
		bundle.putString("endTime", endTime);
		if (type > 1) {
			bundle.putSerializable("selectList", (Serializable) selectList);
		}
		date.putExtras(bundle);
		setResult(RESULT_OK, date);
		finish();
	}

}
