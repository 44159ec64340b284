// Stand-in for the WeChat SDK (not the vendor's code): base of a request sent with IWXAPI.sendReq.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
