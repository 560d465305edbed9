// Stand-in for the Weibo SDK.
package com.sina.weibo.sdk.openapi;

public class WBAPIFactory {

    public static IWBAPI createWBAPI(android.content.Context context) {
        return new IWBAPI();
    }
}
