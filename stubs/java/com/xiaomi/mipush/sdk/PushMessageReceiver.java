// Stand-in for the Xiaomi push SDK: hands MiPushClient's broadcast to onCommandResult.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        onCommandResult(context, new MiPushCommandMessage(intent.getStringExtra("command")));
    }

    public abstract void onCommandResult(Context context, MiPushCommandMessage message);
}
