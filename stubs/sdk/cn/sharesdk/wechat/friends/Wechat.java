// Stand-in for ShareSDK (not the vendor's code): the name of the WeChat platform, for ShareSDK.getPlatform.
package cn.sharesdk.wechat.friends;

public final class Wechat {

	public static final String NAME = "Wechat";

	private Wechat() {
	}
}
