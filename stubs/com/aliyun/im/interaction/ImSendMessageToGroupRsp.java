// Stand-in for the Aliyun IM SDK (com.aliyun.im; its service is a server, not served here): an
// in-process engine with the members the plug-in calls.
package com.aliyun.im.interaction;

public class ImSendMessageToGroupRsp {
    public final String messageId;

    public ImSendMessageToGroupRsp(String messageId) {
        this.messageId = messageId;
    }
}
