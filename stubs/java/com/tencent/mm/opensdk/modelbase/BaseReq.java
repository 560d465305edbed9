// Stand-in for the WeChat SDK.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
