// Stand-in for the Aliyun IM SDK (com.aliyun.im; its service is a server, not served here): an
// in-process engine with the members the plug-in calls.
package com.aliyun.im.interaction;

public class ImMessage {
    public final String messageId;
    private final ImUser sender;
    public final int type;
    public final ImMessageLevel level;
    private final String data;

    public ImMessage(String messageId, ImUser sender, int type, ImMessageLevel level, String data) {
        this.messageId = messageId;
        this.sender = sender;
        this.type = type;
        this.level = level;
        this.data = data;
    }

    public ImUser getSender() {
        return sender;
    }

    public String getData() {
        return data;
    }
}
