// Stand-in for the Xiaomi push SDK: every command succeeds.
package com.xiaomi.mipush.sdk;

public class MiPushCommandMessage {

    private final String command;

    MiPushCommandMessage(String command) {
        this.command = command;
    }

    public String getCommand() {
        return command;
    }

    public long getResultCode() {
        return 0;
    }
}
