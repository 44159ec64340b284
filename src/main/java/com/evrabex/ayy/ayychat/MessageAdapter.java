package com.evrabex.ayy.ayychat;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrabex.ayy.R;
import com.evrabex.ayy.adapter.ItemAdapter;
import com.evrabex.ayy.ayychat.bean.ChatMsgBean;
import com.evrabex.ayy.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat's rows: received messages on the left, sent ones on the right, each with its time,
 * name, avatar and text. A row without an avatar shows the other user's (received) or the
 * user's own (sent); "drawable://<id>" names an app picture. A room recommendation opens the
 * room when its text is tapped.
 */
class MessageAdapter extends ItemAdapter<ChatMsgBean> {

	private static final String DRAWABLE = "drawable://";

	private final MQHireWeiXinActivity activity;
	private final String toUrl;
	private final String myUrl;

	MessageAdapter(MQHireWeiXinActivity activity, String toUrl, String myUrl) {
		super(activity, new ArrayList<ChatMsgBean>());
		this.activity = activity;
		this.toUrl = toUrl;
		this.myUrl = myUrl;
	}

	void setMessages(List<ChatMsgBean> messages) {
		items = messages;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).getMsgType() ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ChatMsgBean message = getItem(position);
		boolean received = message.getMsgType();
		View row = row(received ? R.layout.chat_item_received : R.layout.chat_item_sent, convertView, parent);
		((TextView) row.findViewById(R.id.chat_time)).setText(message.getAddtime());
		((TextView) row.findViewById(R.id.chat_name)).setText(message.getUsername());
		TextView content = (TextView) row.findViewById(R.id.chat_content);
		content.setText(message.getContents());
		if (message.isRecommend()) {
			content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.openRoomDetails(message.getRoomid(), message.getRoomname());
				}
			});
		} else {
			content.setOnClickListener(null);
			content.setClickable(false);
		}
		String image = message.getUserimage();
		if (image == null || image.length() == 0) {
			image = received ? toUrl : myUrl;
		}
		showAvatar((ImageView) row.findViewById(R.id.chat_avatar), image);
		return row;
	}

	private void showAvatar(ImageView view, String image) {
		if (image == null || image.length() == 0) {
			view.setTag(null);
			view.setImageResource(R.drawable.logo);
		} else if (image.startsWith(DRAWABLE)) {
			view.setTag(null);
			view.setImageResource(Integer.parseInt(image.substring(DRAWABLE.length())));
		} else {
			ImageLoader.getInstance(activity).displayImage(image, view);
		}
	}
}
