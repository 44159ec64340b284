package com.evrabex.ayy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrabex.ayy.R;
import com.evrabex.ayy.SubjectActivity;
import com.evrabex.ayy.model.HotelInfo;
import com.evrabex.ayy.util.ImageLoader;

import java.util.List;

/**
 * The rooms of a special subject: a screen-wide photo (610:385), the name, the price a night and
 * the like heart with its count; a tap on the heart goes to SubjectActivity.toggleLike. The item
 * id is the row's index in the list.
 */
public class SubjectAdapter extends ItemAdapter<HotelInfo> {

	private final int imageHeight;

	public SubjectAdapter(List<HotelInfo> rooms, Context context, int screenWidth) {
		super(context, rooms);
		imageHeight = screenWidth * 385 / 610;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = row(R.layout.item_subject_room, convertView, parent);
		final HotelInfo room = getItem(position);
		ImageView image = (ImageView) view.findViewById(R.id.subject_room_image);
		image.getLayoutParams().height = imageHeight;
		Pictures.show(ImageLoader.getInstance(context), image, room.getImageUrl(), R.drawable.default_room);
		((TextView) view.findViewById(R.id.subject_room_name)).setText(room.getName());
		((TextView) view.findViewById(R.id.subject_room_address)).setText(room.getAddress());
		((TextView) view.findViewById(R.id.subject_room_price)).setText("￥" + room.getPrice() + "/晚");
		TextView like = (TextView) view.findViewById(R.id.subject_room_like);
		like.setText(room.getLikeCount());
		like.setCompoundDrawablesWithIntrinsicBounds(room.getLikeStatus() == 1 ? R.drawable.icon_like_on
				: R.drawable.icon_like_off, 0, 0, 0);
		like.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((SubjectActivity) context).toggleLike(room.getId());
			}
		});
		return view;
	}
}
