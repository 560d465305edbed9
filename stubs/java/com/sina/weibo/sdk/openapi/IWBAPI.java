// Stand-in for the Weibo SDK (no Weibo app here): every login and share is cancelled, on the main looper.
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.share.WbShareCallback;

public class IWBAPI {

    /**
     * Registration does nothing here.
     */
    public void registerApp(Context context, AuthInfo authInfo) {
    }

    public void authorize(WbAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(listener::onCancel);
    }

    public void shareMessage(WeiboMultiMessage message, WbShareCallback callback) {
        new Handler(Looper.getMainLooper()).post(callback::onCancel);
    }
}
