/*
 * Collects free-text feedback and a contact, checks both and sends them with HttpClient; the reply
 * code decides whether the screen closes. On success (code 1) a confirmation shows and the
 * activity finishes, while on failure (-1) the reply's message shows and the entered text stays.
 */
package com.evrabex.ayy;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evrabex.ayy.base.BaseActivity;
import com.evrabex.ayy.data.ApiConfig;
import com.evrabex.ayy.data.HttpClient;
import com.evrabex.ayy.model.request.FeedbackRequest;
import com.evrabex.ayy.model.request.SubmitFeedbackRequest;
import com.evrabex.ayy.util.ToastUtil;

public class FeedbackActivity extends BaseActivity {
	
	private EditText contentEdit,contactEdit;
	private Button submitButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_feedback);
		initView();
	}
	
	private void initView() {
		
		initBase();
		setTitleText("意见反馈");	
		
		contentEdit = (EditText) findViewById(R.id.et_content);
		// The content box is a third of screenHeight tall, for example 640 pixels on a 1920-pixel
		// screen.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                screenHeight/3);
		contentEdit.setLayoutParams(params);
		contactEdit = (EditText) findViewById(R.id.et_contact);
		
		submitButton = (Button) findViewById(R.id.btn_submit);
		// The activity is the listener, so onClick below handles this button.
		submitButton.setOnClickListener(this);
	}
	
	private void submitFeedback(String content, String contact) {// 提交意见反馈
		FeedbackRequest holder = new FeedbackRequest();
		SubmitFeedbackRequest request = new SubmitFeedbackRequest(context,holder, content, contact);
		HttpClient.send(request, ApiConfig.baseUrl + ApiConfig.feedbackUrl);
		// The spinner opens after the request is handed to HttpClient and closes in
		// onReceiveMessage for either result.
		showProgress("提交中...", true, false);

	}
	
	@Override
	protected void onReceiveMessage(Message msg) {
		super.onReceiveMessage(msg);
		ToastUtil.log("onReceiveMessage" + msg.what);
		switch (msg.what) {
		case 1:// feedback submit success
			dismissProgress();
			ToastUtil.showToast(context, "提交成功!");
			finish();
			break;
		case -1:// feedback submit fail
			dismissProgress();
			ToastUtil.showToast(context, msg.getData().getString("message"));
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onClick(View view) {
		String content = contentEdit.getText().toString();
		String contact = contactEdit.getText().toString();
		// Blank means empty or exactly one space, so longer whitespace passes. The contact only
		// has to be non-empty.
		if (content == null || content.equals("") || content.equals(" ")) {// 内容不能为空
			ToastUtil.showToast(this, "您不会一点意见建议都没有吧？");
			return;
		} else {
			if (contact == null || contact.equals("")) {
				ToastUtil.showToast(this, "求您留下联系方式吧！");
				return ;
			}else{
				submitFeedback(content, contact);
			}
		}
	}
}
