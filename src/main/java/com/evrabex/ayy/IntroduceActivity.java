/*
 * Shows the details of one room, which arrive as a serializable FacilityDetails extra in the
 * launching intent. onCreate sets the layout and then calls initViews, which reads the extra and
 * fills four text views. initViews also turns the room's fields into a list of label and icon
 * pairs through buildInfoItems, and shows that list in a grid through RoomInfoAdapter. The list
 * has to be filled from the extra before the adapter is attached.
 */
package com.evrabex.ayy;

import android.os.Bundle;
import android.widget.TextView;

import com.evrabex.ayy.adapter.RoomInfoAdapter;
import com.evrabex.ayy.base.BaseActivity;
import com.evrabex.ayy.bean.FacilityDetails;
import com.evrabex.ayy.bean.InfoItem;
import com.evrabex.ayy.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class IntroduceActivity extends BaseActivity {

	private MyGridView gridView;
	private RoomInfoAdapter gridAdapter;
	private List<InfoItem> infoItems = new ArrayList<>();
	/**
	 * This default instance is replaced in initViews by the object from the intent, so its field
	 * values are never shown.
	 */
	private FacilityDetails roomDetails = new FacilityDetails();
	private TextView infoView1, infoView2, infoView3, infoView4;

	private void initViews() {
		setTitleText("房间介绍");
		showBackButton();
		// The sender must use this exact key. If the extra is absent the cast yields null, and the
		// getter calls below throw a NullPointerException.
		roomDetails = (FacilityDetails) getIntent().getSerializableExtra(
				"IntroduceDeatils");
		// This runs after roomDetails is assigned because every item reads from it, and before the
		// adapter is built so the grid gets the complete list.
		buildInfoItems();
		gridView = (MyGridView) findViewById(R.id.list_introduce);
		gridAdapter = new RoomInfoAdapter(context, infoItems);
		gridView.setAdapter(gridAdapter);
		infoView1 = (TextView) findViewById(R.id.introduce_title);
		infoView1.setText(roomDetails.getTitle());
		infoView2 = (TextView) findViewById(R.id.introduce_subtitle);
		infoView2.setText(roomDetails.getSubtitle());
		infoView3 = (TextView) findViewById(R.id.introduce_textview);
		infoView3.setText(roomDetails.getTag3());
		infoView4 = (TextView) findViewById(R.id.introduce_details);
		infoView4.setText(roomDetails.getTag4());
	}

	/**
	 * Appends 18 items in a fixed order, and that order is the order of the grid. Some values get
	 * a unit or prefix, so a bed count of 2 becomes "2张".
	 */
	private void buildInfoItems() {
		infoItems.add(new InfoItem("编号：" + roomDetails.getNumber(),
				R.drawable.room_info_copy));
		infoItems.add(new InfoItem(roomDetails.getRoomType(),
				R.drawable.room_info_house));
		infoItems.add(new InfoItem(roomDetails.getSize(),
				R.drawable.room_info_size));
		infoItems.add(new InfoItem(roomDetails.getFloor(),
				R.drawable.room_info_elevator));
		infoItems.add(new InfoItem(roomDetails.getWindow(),
				R.drawable.room_info_window));
		infoItems.add(new InfoItem(roomDetails.getBedCount() + "张",
				R.drawable.room_info_bed));
		infoItems.add(new InfoItem("宜住" + roomDetails.getCapacity(),
				R.drawable.room_info_jam));
		infoItems.add(new InfoItem(roomDetails.getBathroom(),
				R.drawable.room_info_water));
		infoItems.add(new InfoItem(roomDetails.getAirConditioner(),
				R.drawable.room_info_conditioner));
		infoItems.add(new InfoItem(roomDetails.getAreaSqm() + "平方",
				R.drawable.room_info_area));
		infoItems.add(new InfoItem(roomDetails.getBreakfast(),
				R.drawable.room_info_food));
		infoItems.add(new InfoItem("最少入住" + roomDetails.getMinStay() + "天",
				R.drawable.room_info_day));
		// The string "0" means there is no upper stay limit. Any other value is wrapped, so "7"
		// becomes "最多入住7天".
		String maxStayText = roomDetails.getMaxStay().equals("0") ? "入住天数不限"
				: "最多入住" + roomDetails.getMaxStay() + "天";
		infoItems.add(new InfoItem(maxStayText, R.drawable.room_info_day));
		infoItems.add(new InfoItem(roomDetails.getFacility1(),
				R.drawable.room_info_bathtub));
		infoItems.add(new InfoItem(roomDetails.getFacility2(),
				R.drawable.room_info_bottle));
		// An arrival or checkout hour of 0 means no limit; 14 becomes "接待时间14点".
		String arrivalText = roomDetails.getArrivalTime() == 0 ? "接待时间不限" : "接待时间"
				+ roomDetails.getArrivalTime() + "点";
		infoItems.add(new InfoItem(arrivalText, R.drawable.room_info_time));
		String checkoutText = roomDetails.getCheckoutTime() == 0 ? "退房时间不限" : "退房时间"
				+ roomDetails.getCheckoutTime() + "点";
		infoItems.add(new InfoItem(checkoutText, R.drawable.room_info_time));
		infoItems.add(new InfoItem(roomDetails.getDescription(),
				R.drawable.room_info_love));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before initViews because every findViewById there depends on it.
		setContentLayout(R.layout.activity_introduce);
		initViews();
	}
}
