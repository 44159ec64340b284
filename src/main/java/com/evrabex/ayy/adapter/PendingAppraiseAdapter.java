package com.evrabex.ayy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrabex.ayy.R;
import com.evrabex.ayy.model.AppraiseItem;
import com.evrabex.ayy.util.ImageLoader;

import java.util.List;

/** The stays awaiting the user's review: room picture, title, order number and dates. Row id = index. */
public class PendingAppraiseAdapter extends BaseAdapter {

	private final List<AppraiseItem> items;
	private final Context context;
	private final ImageLoader imageLoader;

	public PendingAppraiseAdapter(List<AppraiseItem> items, Context context, ImageLoader imageLoader) {
		this.items = items;
		this.context = context;
		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.appraise_pending_item, parent, false);
		}
		AppraiseItem item = items.get(position);
		((TextView) convertView.findViewById(R.id.pending_item_title)).setText(item.getTitle());
		((TextView) convertView.findViewById(R.id.pending_item_order)).setText("订单号：" + item.getOrderNum());
		((TextView) convertView.findViewById(R.id.pending_item_date)).setText(
				item.getStartDate() + " 至 " + item.getEndDate());
		ImageView image = (ImageView) convertView.findViewById(R.id.pending_item_image);
		if (item.getRoomImUrl() != null && item.getRoomImUrl().length() > 0) {
			imageLoader.display(image, item.getRoomImUrl(), R.drawable.img_none);
		} else {
			image.setTag(null);
			image.setImageResource(R.drawable.img_none);
		}
		return convertView;
	}
}
