// Stand-in for the WeChat SDK.
package com.tencent.mm.opensdk.openapi;

public interface IWXAPIEventHandler {

    void onResp(com.tencent.mm.opensdk.modelbase.BaseResp resp);
}
