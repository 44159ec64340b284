// Stand-in for the WeChat SDK (not the vendor's code): the IWXAPI object. WeChat counts as installed and sendReq is
// accepted, but no sign-in or pay answer ever comes by itself: handleIntent delivers only answers that a test queued
// with deliverOnNextHandle.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.util.ArrayDeque;
import java.util.Queue;

public class WXApiStandIn implements IWXAPI {

	private static final Queue<BaseResp> QUEUED = new ArrayDeque<BaseResp>();

	WXApiStandIn() {
	}

	/** Test hook: the next handleIntent call (any IWXAPI object) hands resp to its handler's onResp. */
	public static synchronized void deliverOnNextHandle(BaseResp resp) {
		QUEUED.add(resp);
	}

	/** Test hook: drops the queued answers. */
	public static synchronized void clearQueued() {
		QUEUED.clear();
	}

	private static synchronized BaseResp nextQueued() {
		return QUEUED.poll();
	}

	@Override
	public boolean registerApp(String appId) {
		return true;
	}

	@Override
	public boolean isWXAppInstalled() {
		return true;
	}

	@Override
	public boolean isWXAppSupportAPI() {
		return true;
	}

	/** Accepted; WeChat never answers by itself. */
	@Override
	public boolean sendReq(BaseReq req) {
		return true;
	}

	/** Delivers one queued answer, if any; true when one was delivered. */
	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		BaseResp resp = handler == null ? null : nextQueued();
		if (resp == null) {
			return false;
		}
		handler.onResp(resp);
		return true;
	}
}
