// Stand-in for the WeChat SDK.
package com.tencent.mm.opensdk.openapi;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(android.content.Context context, String appId) {
        return new IWXAPI(context);
    }
}
