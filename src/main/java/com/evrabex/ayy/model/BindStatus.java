package com.evrabex.ayy.model;

/** Which sign-in platforms are linked to the user's account: 1 linked, 0 not (the default). */
public class BindStatus {

	private int qqStatus;
	private int weiboStatus;
	private int weixinStatus;

	public int getQqStatus() {
		return qqStatus;
	}

	public int getWeiboStatus() {
		return weiboStatus;
	}

	public int getWeixinStatus() {
		return weixinStatus;
	}
}
