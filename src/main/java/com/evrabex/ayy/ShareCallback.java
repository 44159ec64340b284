package com.evrabex.ayy;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.evrabex.ayy.util.ToastUtil;

import java.util.HashMap;

/** Logs the outcome of sharing a room (ShareHelper has already told the user). */
class ShareCallback implements PlatformActionListener {

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		ToastUtil.log("share complete");
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		ToastUtil.log("share error: " + t);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		ToastUtil.log("share cancelled");
	}
}
