// Stand-in for the WeChat SDK (not the vendor's code): the sign-in answer.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {

	private SendAuth() {
	}

	public static class Resp extends BaseResp {

		/** The OAuth code WeChat hands back on success. */
		public String code;

		public Resp() {
		}

		@Override
		public int getType() {
			return 1;
		}
	}
}
