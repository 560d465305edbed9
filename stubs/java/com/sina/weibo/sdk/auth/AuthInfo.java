// Stand-in for the Weibo SDK.
package com.sina.weibo.sdk.auth;

public class AuthInfo {

    public AuthInfo(android.content.Context context, String appKey, String redirectUrl, String scope) {
    }
}
