// Stand-in for the WeChat SDK com.tencent.mm.sdk.modelbase.BaseResp (not served by any registry
// here): WeChat's answer to a request; errCode 0 means success.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;
}
