package com.evrabex.ayy.ayychat;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.evrabex.ayy.R;

/** The keyboard's send key (or Enter) in the chat's input sends the text, as the send button does. */
class EditorActionListener implements TextView.OnEditorActionListener {

	private final MQHireWeiXinActivity activity;

	EditorActionListener(MQHireWeiXinActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
				&& event.getAction() == KeyEvent.ACTION_DOWN;
		if (actionId == EditorInfo.IME_ACTION_SEND || enter) {
			activity.onClick(activity.findViewById(R.id.sendbutton));
			return true;
		}
		return false;
	}
}
