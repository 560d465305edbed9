// Stand-in for the QQ SDK (no QQ app here): answers on the main looper, "cancelled" unless a test sets answer.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Tencent {

    /** null cancels; anything else completes with it. */
    public static Object answer;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        shareToQQ(activity, null, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        shareToQQ(activity, params, listener);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        Object response = answer;
        new Handler(Looper.getMainLooper()).post(response == null ? listener::onCancel : () -> listener.onComplete(response));
    }
}
