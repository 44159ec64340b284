/*
 * Shows the service rules of one room. initView takes "room_id" from the intent and sends a
 * RulesRequest to the configured API address. onReceiveMessage handles replies by what: 1 puts the
 * RuleMessage content, formatted, into the text view, and -1 shows the error text. Both hide the
 * progress view.
 */
package com.evrabex.ayy;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.evrabex.ayy.base.BaseActivity;
import com.evrabex.ayy.data.ApiConfig;
import com.evrabex.ayy.data.HttpClient;
import com.evrabex.ayy.model.RuleMessage;
import com.evrabex.ayy.model.request.RulesHolder;
import com.evrabex.ayy.model.request.RulesRequest;
import com.evrabex.ayy.util.AppUtils;
import com.evrabex.ayy.util.ToastUtil;

public class RulesActivity extends BaseActivity {
	private TextView contentView;
	
	private void initView() {
		setTitleText("服务规则");
		showBackButton();
		contentView = (TextView) findViewById(R.id.tv_styleed_content);
		
		Intent intent = getIntent();
		String roomId = intent.getStringExtra("room_id");
		loadRules(roomId);
	}
	
	private void loadRules(String roomId) {
		RulesHolder rulesHolder = new RulesHolder();
		// Each load builds a fresh holder and request for the given room id.
		RulesRequest request = new RulesRequest(context, rulesHolder, roomId);
		HttpClient.send(request, ApiConfig.baseUrl + ApiConfig.apiPath);
	}
	
	protected void hideProgress(){
		findViewById(R.id.rl_my_room_page_progress).setVisibility(View.GONE);
	}

	@Override
	protected void onReceiveMessage(Message msg) {
		super.onReceiveMessage(msg);
		ToastUtil.log("onReceiveMessage" + msg.what);
		switch (msg.what) {
		// what 1 carries a RuleMessage in obj. Both branches hide the progress view.
		case 1:
			hideProgress();
			RuleMessage ruleMessage = (RuleMessage)msg.obj;
			contentView.setText(AppUtils.formatText(ruleMessage.getContent()));
			break;
		case -1:
			hideProgress();
			// The error text is read from the "message" key of the message's data bundle.
			ToastUtil.show(context, msg.getData().getString("message"));
			break;
		default:
			break;
		}

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentLayout(R.layout.activity_rules);
		initView();
	}
	
}
