// Stand-in for the WeChat SDK.
package com.tencent.mm.opensdk.modelbase;

public class BaseResp {

    public int errCode;
}
