package com.evrabex.ayy.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrabex.ayy.R;
import com.evrabex.ayy.model.AppraiseItem;
import com.evrabex.ayy.util.ImageLoader;

import java.util.List;

/**
 * The user's orders: room picture, title, status, order number, dates and total. Row id = index
 * into the list (the order list reads it so). The screen's handler is taken as it passes it; the
 * rows send it nothing.
 */
public class OrderAdapter extends ItemAdapter<AppraiseItem> {

	/** The status texts by AppraiseItem status; 5 and above are closed orders. */
	private static final String[] STATUS_TEXTS = { "", "待确认", "待支付", "已支付", "已入住", "已关闭" };

	private final ImageLoader imageLoader;

	public OrderAdapter(List<AppraiseItem> orders, Context context, Handler handler) {
		super(context, orders);
		imageLoader = ImageLoader.getInstance(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = row(R.layout.item_order, convertView, parent);
		AppraiseItem order = getItem(position);
		((TextView) convertView.findViewById(R.id.order_item_title)).setText(order.getTitle());
		((TextView) convertView.findViewById(R.id.order_item_status)).setText(statusText(order.getStatus()));
		((TextView) convertView.findViewById(R.id.order_item_number)).setText("订单号：" + order.getOrderNum());
		((TextView) convertView.findViewById(R.id.order_item_date)).setText(
				order.getStartDate() + " 至 " + order.getEndDate());
		((TextView) convertView.findViewById(R.id.order_item_price)).setText("￥" + price(order.getTotalPrice()));
		Pictures.show(imageLoader, (ImageView) convertView.findViewById(R.id.order_item_image), order.getRoomImUrl(),
				R.drawable.img_none);
		return convertView;
	}

	private static String statusText(String status) {
		try {
			int code = Integer.parseInt(status.trim());
			return code < 1 ? "" : STATUS_TEXTS[Math.min(code, STATUS_TEXTS.length - 1)];
		} catch (RuntimeException e) {
			return "";
		}
	}

	/** A price as it was given: 899.1 stays "899.1", 300.0 shows "300". */
	private static String price(float price) {
		String text = String.valueOf(price);
		return text.endsWith(".0") ? text.substring(0, text.length() - 2) : text;
	}
}
