// Stand-in for the Weibo SDK.
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {

    private String uid;

    public String getUid() {
        return uid;
    }
}
