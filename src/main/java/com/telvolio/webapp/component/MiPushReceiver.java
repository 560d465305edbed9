/*
 * Listens for the Xiaomi push client's command results and tells the page how a topic subscription
 * went, by its result code, through the callback held in PathConfig; other commands are ignored.
 */
package com.telvolio.webapp.component;

import android.content.Context;

import com.telvolio.webapp.common.PathConfig;
import com.telvolio.webapp.utils.AppUtils;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

public class MiPushReceiver extends PushMessageReceiver {

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        if (MiPushClient.COMMAND_SUBSCRIBE_TOPIC.equals(message.getCommand())) {
            AppUtils.callJs(PathConfig.pushTagCallback, String.valueOf(message.getResultCode()));
        }
    }
}
