// Stand-in for the Xiaomi push SDK (no push server here): the topic is taken; the app's receiver gets the answer.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

public class MiPushClient {

    public static final String COMMAND_SUBSCRIBE_TOPIC = "subscribe-topic";

    /**
     * Topic and category are ignored.
     */
    public static void subscribe(Context context, String topic, String category) {
        context.sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").putExtra("command", COMMAND_SUBSCRIBE_TOPIC));
    }
}
