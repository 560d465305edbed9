// Stand-in for the Weibo SDK.
package com.sina.weibo.sdk.share;

public interface WbShareCallback {

    void onComplete();

    void onCancel();
}
