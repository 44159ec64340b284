/*
 * Shows the push notices held in ChatManager.pushMessages as a list. On each resume they are
 * copied into a local list and the adapter is refreshed, or placeholder text is shown when there
 * are none. Tapping one marks it read in ChatManager, opens the order details for its cid and
 * closes this screen.
 */
package com.evrabex.ayy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evrabex.ayy.adapter.SystemMessageAdapter;
import com.evrabex.ayy.ayychat.ChatManager;
import com.evrabex.ayy.ayychat.bean.NotifiPushBean;
import com.evrabex.ayy.base.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;

public class SystemMessageActvity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView messageListView;
	private SystemMessageAdapter messageAdapter;
	/**
	 * Passed to the adapter once; showMessages refills this same list before calling
	 * notifyDataSetChanged.
	 */
	private ArrayList<NotifiPushBean> messages = new ArrayList<NotifiPushBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.system_message);
		initMessageList();
	}

	private void initMessageList() {
		setTitleText("系统消息");
		initCommon();
		messageListView = (ListView) findViewById(R.id.message_list);
		messageListView.setOnItemClickListener(this);
		messageAdapter = new SystemMessageAdapter(messages, context);
		messageListView.setAdapter(messageAdapter);
	}

	/**
	 * Lists the pushes ChatManager holds now: the tab stays alive between visits, so this runs on
	 * every resume.
	 */
	private void showMessages() {
		messages.clear();
		int size = ChatManager.pushMessages.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				// Only cid and status are copied into new beans.
				NotifiPushBean bean = new NotifiPushBean();
				bean.cid = ChatManager.pushMessages.get(i).cid;
				bean.status = ChatManager.pushMessages.get(i).status;
				messages.add(bean);
			}
			// Reversed so that the last entry in pushMessages shows at the top.
			Collections.reverse(messages);
			messageListView.setVisibility(View.VISIBLE);
			findViewById(R.id.message_text).setVisibility(View.GONE);
		} else {
			messageListView.setVisibility(View.GONE);
			findViewById(R.id.message_text).setVisibility(View.VISIBLE);
		}
		messageAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The cid serves both as the key for markRead and as the order id that the details screen
		// opens.
		ChatManager.getInstance().markRead(messages.get(position).cid, messages.get(position).status);
		Intent intent = new Intent(SystemMessageActvity.this, OrderDetailsActivity.class);
		intent.putExtra("orderid", messages.get(position).cid);
		startActivity(intent);
		SystemMessageActvity.this.finish();
		messages.remove(position);
	}

	@Override
	protected void onResume() {
		super.onResume();
		showMessages();
		System.out.println("bean.size()" + messages.size());
		System.out.println("MQNewMessage.push.size()" + ChatManager.pushMessages.size());
	}

}
