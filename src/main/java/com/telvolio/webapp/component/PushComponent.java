/*
 * Sets push tags through one of two push services. JPush reports its code straight to the given
 * page function; the Xiaomi subscribe passes no callback, and its outcome reaches the page through
 * MiPushReceiver.
 */
package com.telvolio.webapp.component;

import android.content.Context;

import com.telvolio.webapp.utils.AppUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.Set;

import cn.jpush.android.api.JPushInterface;

public class PushComponent {

    public static void jpushSetTag(Context context, Set<String> tags, String callbackMethod) {
        JPushInterface.setTags(context, tags, (code, alias, tagSet) -> AppUtils.callJs(callbackMethod, String.valueOf(code)));
    }

    public static void miSubscribeTag(Context context, String tag) {
        MiPushClient.subscribe(context, tag, null);
    }
}
