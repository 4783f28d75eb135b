// Stand-in for the old WeChat SDK, which is not served: a request to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
