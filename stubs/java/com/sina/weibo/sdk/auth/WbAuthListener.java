// Stand-in for the Weibo SDK.
package com.sina.weibo.sdk.auth;

public interface WbAuthListener {

    void onComplete(Oauth2AccessToken token);

    void onCancel();
}
