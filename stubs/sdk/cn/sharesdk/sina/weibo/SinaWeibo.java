// Stand-in for ShareSDK (not the vendor's code): the name of the Sina Weibo platform, for ShareSDK.getPlatform.
package cn.sharesdk.sina.weibo;

public final class SinaWeibo {

	public static final String NAME = "SinaWeibo";

	private SinaWeibo() {
	}
}
