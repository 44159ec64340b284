package com.evrabex.ayy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrabex.ayy.R;
import com.evrabex.ayy.ayychat.bean.NotifiPushBean;

import java.util.ArrayList;

/**
 * The system messages: one row an order push, saying which order changed and to what state (the
 * texts of R.array.system_message_states, by order status; another status reads as updated).
 */
public class SystemMessageAdapter extends ItemAdapter<NotifiPushBean> {

	private final String[] states;

	public SystemMessageAdapter(ArrayList<NotifiPushBean> messages, Context context) {
		super(context, messages);
		this.states = context.getResources().getStringArray(R.array.system_message_states);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = row(R.layout.item_system_message, convertView, parent);
		NotifiPushBean message = getItem(position);
		((TextView) view.findViewById(R.id.system_message_title)).setText(
				context.getString(R.string.system_message_order, message.cid));
		int status = message.status;
		((TextView) view.findViewById(R.id.system_message_content)).setText(
				status > 0 && status < states.length ? states[status] : states[0]);
		return view;
	}
}
