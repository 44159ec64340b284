package com.evrabex.ayy.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrabex.ayy.CityRoomActivity;
import com.evrabex.ayy.OtherRoomActivity;
import com.evrabex.ayy.R;
import com.evrabex.ayy.model.HotelInfo;
import com.evrabex.ayy.util.ImageLoader;

import java.util.List;

/**
 * Room rows: photo, title, address (with the searched landmark marked), price a night and the
 * like heart with its count. A tap on the heart goes to the screen: type 1 a city's rooms
 * (CityRoomActivity.onRoomSelected), type 3 a host's rooms (OtherRoomActivity.onRentClick).
 * The item id is the row's index in the list.
 */
public class RoomAdapter extends ItemAdapter<HotelInfo> {

	private final String landmark;
	private final ImageLoader imageLoader;
	private final int type;

	/** The handler is not needed by the rows; the like tap calls the screen itself. */
	public RoomAdapter(List<HotelInfo> rooms, Context context, String landmark, Handler handler, int type) {
		this(rooms, context, landmark, ImageLoader.getInstance(context), type);
	}

	public RoomAdapter(List<HotelInfo> rooms, Context context, String landmark, ImageLoader imageLoader, int type) {
		super(context, rooms);
		this.landmark = landmark;
		this.imageLoader = imageLoader;
		this.type = type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = row(R.layout.item_room, convertView, parent);
		final HotelInfo room = getItem(position);
		Pictures.show(imageLoader, (ImageView) view.findViewById(R.id.room_image), room.getImageUrl(),
				R.drawable.default_room);
		((TextView) view.findViewById(R.id.room_title)).setText(room.getTitle());
		((TextView) view.findViewById(R.id.room_address)).setText(
				SuggestionAdapter.highlight(room.getAddress(), landmark));
		((TextView) view.findViewById(R.id.room_price)).setText("￥" + room.getPrice() + "/晚");
		TextView like = (TextView) view.findViewById(R.id.room_like);
		like.setText(room.getLikeCount());
		like.setCompoundDrawablesWithIntrinsicBounds(room.getLikeState() == 1 ? R.drawable.icon_like_on
				: R.drawable.icon_like_off, 0, 0, 0);
		like.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (type == 1) {
					((CityRoomActivity) context).onRoomSelected(room.getId());
				} else if (type == 3) {
					((OtherRoomActivity) context).onRentClick(room.getId());
				}
			}
		});
		return view;
	}
}
