// Stand-in for the Xiaomi push SDK: every command succeeds (code 0).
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
