// Stand-in for the Weibo SDK (no Weibo app here): answers on the main looper, "cancelled" unless a test sets answer.
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.share.WbShareCallback;

public class IWBAPI {

    /** null cancels; anything else completes, and is a login's uid. */
    public static String answer;

    public void registerApp(Context context, AuthInfo authInfo) {
    }

    public void authorize(WbAuthListener listener) {
        String uid = answer;
        new Handler(Looper.getMainLooper()).post(uid == null ? listener::onCancel : () -> listener.onComplete(new Oauth2AccessToken(uid)));
    }

    public void shareMessage(WeiboMultiMessage message, WbShareCallback callback) {
        new Handler(Looper.getMainLooper()).post(answer == null ? callback::onCancel : callback::onComplete);
    }
}
