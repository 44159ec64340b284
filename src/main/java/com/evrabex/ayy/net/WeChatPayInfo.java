package com.evrabex.ayy.net;

/**
 * A WeChat Pay prepayment made by the server for an order; the app signs it and hands it to
 * WeChat. packageValue is "Sign=WXPay".
 */
public class WeChatPayInfo {

	private String partnerId = "";
	private String prepayId = "";
	private String packageValue = "";
	private String nonceStr = "";
	private String timeStamp = "";

	public String getPartnerId() {
		return partnerId;
	}

	public String getPrepayId() {
		return prepayId;
	}

	public String getPackageValue() {
		return packageValue;
	}

	public String getNonceStr() {
		return nonceStr;
	}

	public String getTimeStamp() {
		return timeStamp;
	}
}
