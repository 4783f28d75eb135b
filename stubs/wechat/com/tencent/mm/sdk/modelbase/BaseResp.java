// Stand-in for the old WeChat SDK, which is not served: a response from WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public int errCode;

    public abstract int getType();
}
