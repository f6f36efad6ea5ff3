// Stand-in for the Aliyun IM SDK (com.aliyun.im; its service is a server, not served here): an
// in-process engine with the members the plug-in calls.
// Group messages from the logged-in member, delivered to every message listener with the sender.
package com.aliyun.im;

import com.aliyun.im.common.Error;
import com.aliyun.im.interaction.ImMessage;
import com.aliyun.im.interaction.ImMessageListener;
import com.aliyun.im.interaction.ImSdkValueCallback;
import com.aliyun.im.interaction.ImSendMessageToGroupReq;
import com.aliyun.im.interaction.ImSendMessageToGroupRsp;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ImMessageManager {
    private final AliVCIMEngine engine;
    private final List<ImMessageListener> listeners = new ArrayList<>();

    ImMessageManager(AliVCIMEngine engine) {
        this.engine = engine;
    }

    public void addMessageListener(ImMessageListener listener) {
        listeners.add(listener);
    }

    public void sendGroupMessage(ImSendMessageToGroupReq req, ImSdkValueCallback<ImSendMessageToGroupRsp> callback) {
        if (!engine.getGroupManager().isMember(req.groupId, engine.user)) {
            callback.onFailure(new Error(ImGroupManager.ERROR_NOT_IN_GROUP, "not in group"));
            return;
        }
        ImMessage message = new ImMessage(UUID.randomUUID().toString(), engine.user, req.type, req.level, req.data);
        for (ImMessageListener listener : new ArrayList<>(listeners)) {
            listener.onRecvGroupMessage(message, req.groupId);
        }
        callback.onSuccess(new ImSendMessageToGroupRsp(message.messageId));
    }
}
