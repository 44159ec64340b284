package com.evrabex.ayy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrabex.ayy.R;
import com.evrabex.ayy.ayychat.bean.NotifiPushBean;

import java.util.ArrayList;

/**
 * The system messages: one row an order push, saying which order changed and to what state (the
 * texts of R.array.system_message_states, by order status; another status reads as updated).
 */
public class SystemMessageAdapter extends BaseAdapter {

	private final ArrayList<NotifiPushBean> messages;
	private final Context context;
	private final String[] states;

	public SystemMessageAdapter(ArrayList<NotifiPushBean> messages, Context context) {
		this.messages = messages;
		this.context = context;
		this.states = context.getResources().getStringArray(R.array.system_message_states);
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.item_system_message, parent, false);
		NotifiPushBean message = messages.get(position);
		((TextView) view.findViewById(R.id.system_message_title)).setText(
				context.getString(R.string.system_message_order, message.cid));
		int status = message.status;
		((TextView) view.findViewById(R.id.system_message_content)).setText(
				status > 0 && status < states.length ? states[status] : states[0]);
		return view;
	}
}
