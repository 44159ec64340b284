/*
 * Voice search for a city plus landmark through iFlytek speech recognition. A tap on the mic uses
 * the recognizer dialog when pref "iat_show" is true (the default); otherwise it toggles direct
 * listening on recognizer. Both paths clear the static resultText before starting, gather the
 * recognized text with "。" removed, and pass it to VoiceResult.deliver. When that returns false,
 * or the session ends in a dialog error, a not-found dialog shows the text. initViews logs in
 * SpeechUser with the app id, and onStop cancels both recognizers.
 */
package com.evrabex.ayy;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;

import com.iflytek.cloud.speech.RecognizerListener;
import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechListener;
import com.iflytek.cloud.speech.SpeechRecognizer;
import com.iflytek.cloud.speech.SpeechUser;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.evrabex.ayy.base.BaseActivity;
import com.evrabex.ayy.util.ToastUtil;

/**
 * @Description 语音找房
 */
public class VoiceActivity extends BaseActivity {

	/**
	 * Its label and enabled state follow the direct-listening mode: "停止" while listening, disabled
	 * after a stop tap, reset when the session ends.
	 */
	Button micButton;

	/**
	 * Static, so the last result outlives this activity and is shared by every instance.
	 */
	public static String resultText = "";
	public static String resultCity = "";

	private SpeechRecognizer recognizer;
	RecognizerDialog recognizerDialog;

	RecognizerDialogListener dialogListener = new RecognizerDialogListener() {
		@Override
		public void onResults(ArrayList<RecognizerResult> results) {
			// All partial results of the session are joined in order into one string.
			StringBuffer buf = new StringBuffer();
			for (RecognizerResult result : results) {
				buf.append(result.text);
			}
			resultText = buf.toString();
			ToastUtil.log("resultText : " + resultText);
			if (!"".equals(resultText)) {
				if (resultText.contains("。")) {
					// Every "。" is removed, so a result of "北京天安门。" becomes "北京天安门".
					resultText = resultText.replace("。", "");
				}
			}
		}

		@Override
		public void onEnd(com.iflytek.cloud.speech.SpeechError error) {
			// Without an error the text goes back to the caller as city and landmark (VoiceResult).
			// The not-found dialog appears on an error, or when the text names no served city and
			// landmark. It shows the text of this session (empty when nothing was heard), since
			// startRecognizerDialog clears resultText.
			if (error != null || !VoiceResult.deliver(VoiceActivity.this, resultText)) {
				showNotFoundDialog(resultText);
			}
		}
	};

	/**
	 * Used only by startRecognizer, the mode without the dialog.
	 */
	RecognizerListener recognizerListener = new RecognizerListener() {

		@Override
		public void onVolumeChanged(int volume) {
			ToastUtil.log("当前声音音量大小：" + volume);
		}

		@Override
		public void onResult(RecognizerResult result, boolean isLast) {
			// The results are joined without "。", as the dialog's are; the last one ends the session
			// and the text goes back as the dialog's does.
			resultText += result.text.replace("。", "");
			ToastUtil.log("resultText : " + resultText);
			if (isLast) {
				// Re-enables the button that a stop tap disabled.
				micButton.setEnabled(true);
				micButton.setText("开始说话");
				if (!VoiceResult.deliver(VoiceActivity.this, resultText)) {
					showNotFoundDialog(resultText);
				}
			}
		}

		@Override
		public void onError(com.iflytek.cloud.speech.SpeechError error) {
			// An error resets the button but shows no not-found dialog.
			showHint(error.getPlainDescription(true));
			micButton.setEnabled(true);
			micButton.setText("开始说话");
		}

		@Override
		public void onEndOfSpeech() {
			showHint("结束说话");
		}

		@Override
		public void onBeginOfSpeech() {
			showHint("开始说话");
		}
	};

	/**
	 * Empty or null messages are skipped, so no blank toast appears.
	 */
	private void showHint(String message) {
		if (!TextUtils.isEmpty(message)) {
			ToastUtil.show(context, message);
		}
	}

	/**
	 * Only the login result is acted on: a failure logs its error code.
	 */
	private SpeechListener speechListener = new SpeechListener() {
		@Override
		public void onEvent(com.iflytek.cloud.speech.SpeechEvent event) {

		}

		@Override
		public void onData(byte[] data) {

		}

		@Override
		public void onCompleted(com.iflytek.cloud.speech.SpeechError error) {

			if (error != null) {
				ToastUtil.log("登录识别失败, 错误码：" + error.getErrorCode());
			}
		}
	};

	private void initViews() {
		setTitleText("语音找房");
		initTitleBar();
		micButton = (Button) findViewById(R.id.main_iat);
		micButton.setOnClickListener(this);
		SpeechUser.getUser().login(this, null, null,
		    "appid=" + getString(R.string.iflytek_app_id), speechListener);
		// Both are created up front; the start methods create them again if they are null.
		recognizer = SpeechRecognizer.createRecognizer(this);
		recognizerDialog = new RecognizerDialog(this);
	}

	/**
	 * city holds the whole recognized text; "重试" only closes the dialog, and the user taps the mic
	 * again to retry.
	 */
	private void showNotFoundDialog(String city) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("未找到您要寻找的'" + city + "'城市或地标").setTitle("提示").setCancelable(true)
		    .setNegativeButton("重试", new DialogInterface.OnClickListener() {
			    @Override
			    public void onClick(DialogInterface dialog, int which) {
				    dialog.dismiss();
			    }
		    });
		builder.create().show();
	}

	// 开始语音识别
	public void startRecognizer() {
		// 创建SpeechRecognizer对象
		if (recognizer == null) {
			recognizer = SpeechRecognizer.createRecognizer(this);
		}

		// 清空语法ID，以免之前的语法调用影响本次识别
		recognizer.setParameter("cloud_grammar", null);
		// 设置识别领域
		String language = prefs.getString(getString(R.string.pref_key_iat_engine),
		    getString(R.string.pref_default_iat_engine));
		// Domain and rate are read through keys and defaults from string resources.
		recognizer.setParameter("domain", language);
		String rate = prefs.getString(getString(R.string.pref_key_iat_rate),
		    getString(R.string.pref_default_iat_rate));
		// Any rate other than "rate8k" falls back to 16000.
		if (rate.equals("rate8k")) {
			recognizer.setParameter("sample_rate", "8000");
		} else {
			recognizer.setParameter("sample_rate", "16000");
		}

		if ("poi".equals(language)) {
			String area = prefs.getString(getString(R.string.pref_key_search_area),
			    getString(R.string.pref_default_search_area));
			String areaPinyin = prefs.getString(getString(R.string.pref_key_search_area_pinpin),
			        getString(R.string.pref_default_search_area_pinpin));
			// In the "poi" domain the search area is the area name followed directly by its
			// pinyin.
			recognizer.setParameter("search_area", area + areaPinyin);
		}
		// 开始识别并设置监听器
		resultText = "";
		recognizer.startListening(recognizerListener);
		showHint("请说出你要查找的城市+地标");
	}

	// 显示语音识别对话框
	public void startRecognizerDialog() {
		// 创建RecognizerDialog对象
		if (recognizerDialog == null) {
			recognizerDialog = new RecognizerDialog(this);
		}
		// This path reads the literal keys "iat_engine" and "iat_rate" (defaults "iat" and
		// "rate16k"), while startRecognizer reads keys from resources; a key change must be made
		// in both places.
		String language = prefs.getString("iat_engine", "iat");
		recognizerDialog.setParameter("cloud_grammar", null);
		// 设置识别领域
		recognizerDialog.setParameter("domain", language);
		String rate = prefs.getString("iat_rate", "rate16k");
		if (rate.equals("rate8k")) {
			recognizerDialog.setParameter("sample_rate", "8000");
		} else {
			recognizerDialog.setParameter("sample_rate", "16000");
		}

		if ("poi".equals(language)) {
			String area = prefs.getString(getString(R.string.pref_key_search_area),
			    getString(R.string.pref_default_search_area));
			String areaPinyin = prefs.getString(getString(R.string.pref_key_search_area_pinpin),
			    getString(R.string.pref_default_search_area_pinpin));
			recognizerDialog.setParameter("search_area", area + areaPinyin);
		}
		recognizerDialog.setListener(dialogListener);
		resultText = "";
		recognizerDialog.show();
		showHint("请说出你要查找的城市+地标");
	}

	@Override
	public void onClick(View v) {
		if (prefs.getBoolean("iat_show", true)) {
			startRecognizerDialog();
		} else {
			if (recognizer == null) {
				recognizer = SpeechRecognizer.createRecognizer(this);
			}

			// The button toggles. A tap while listening stops recognition and disables the button
			// until the session ends (its last result or an error).
			if (recognizer.isListening()) {
				recognizer.stopListening();
				showHint("停止录音");
				ToastUtil.log("停止录音");
				micButton.setEnabled(false);

			} else {

				ToastUtil.log("不显示");
				startRecognizer();

				// The label changes to "停止" so the next tap takes the stop branch.
				micButton.setText("停止");

			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.voice_activity);
		initViews();
	}

	@Override
	protected void onStop() {
		// Both recognizers are cancelled so that no session goes on while the screen is hidden.
		if (recognizer != null) {
			recognizer.cancel();
		}
		if (recognizerDialog != null) {
			recognizerDialog.cancel();
		}
		super.onStop();
	}
}
