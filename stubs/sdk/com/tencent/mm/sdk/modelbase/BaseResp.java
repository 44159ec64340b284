// Stand-in for the WeChat SDK (not the vendor's code): base of an answer delivered by IWXAPI.handleIntent.
// errCode starts at -2 (cancelled), so an answer is a failure unless a test sets errCode = 0.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	/** 0 ok, -1 error, -2 cancelled by the user, -4 denied. */
	public int errCode = -2;
	public String errStr;

	/** 1 sign-in (SendAuth), 5 pay. */
	public abstract int getType();
}
