/*
 * Fills an appraise_pending_item row for each stay from an AppraiseItem, using the image loader
 * the caller passes in. Rows are recycled through row(). Title, order number, dates and picture
 * are set on every call, so a reused row keeps none of them from its earlier stay.
 */
package com.evrabex.ayy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrabex.ayy.R;
import com.evrabex.ayy.model.AppraiseItem;
import com.evrabex.ayy.util.ImageLoader;

import java.util.List;

/** The stays awaiting the user's review: room picture, title, order number and dates. Row id = index. */
public class PendingAppraiseAdapter extends ItemAdapter<AppraiseItem> {

	private final ImageLoader imageLoader;

	public PendingAppraiseAdapter(List<AppraiseItem> items, Context context, ImageLoader imageLoader) {
		super(context, items);
		this.imageLoader = imageLoader;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = row(R.layout.appraise_pending_item, convertView, parent);
		AppraiseItem item = getItem(position);
		((TextView) convertView.findViewById(R.id.pending_item_title)).setText(item.getTitle());
		((TextView) convertView.findViewById(R.id.pending_item_order)).setText("订单号：" + item.getOrderNum());
		((TextView) convertView.findViewById(R.id.pending_item_date)).setText(
				item.getStartDate() + " 至 " + item.getEndDate());
		// A null or empty picture URL shows img_none alone; any other URL shows img_none until its
		// picture loads.
		Pictures.show(imageLoader, (ImageView) convertView.findViewById(R.id.pending_item_image), item.getRoomImUrl(),
				R.drawable.img_none);
		return convertView;
	}
}
