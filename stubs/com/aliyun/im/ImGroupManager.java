// Stand-in for the Aliyun IM SDK (com.aliyun.im; its service is a server, not served here): an
// in-process engine with the members the plug-in calls.
// Groups by id, each with its members' user ids; a user stays a member until it leaves.
package com.aliyun.im;

import com.aliyun.im.common.Error;
import com.aliyun.im.interaction.ImGroupListener;
import com.aliyun.im.interaction.ImJoinGroupReq;
import com.aliyun.im.interaction.ImJoinGroupRsp;
import com.aliyun.im.interaction.ImLeaveGroupReq;
import com.aliyun.im.interaction.ImSdkCallback;
import com.aliyun.im.interaction.ImSdkValueCallback;
import com.aliyun.im.interaction.ImUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImGroupManager {
    public static final int ERROR_ALREADY_IN_GROUP = 310;
    public static final int ERROR_NOT_IN_GROUP = 311;
    public static final int MEMBER_JOINED = 1;
    public static final int MEMBER_LEFT = 2;

    private final AliVCIMEngine engine;
    private final Map<String, ArrayList<ImUser>> groups = new HashMap<>();
    private final List<ImGroupListener> listeners = new ArrayList<>();

    ImGroupManager(AliVCIMEngine engine) {
        this.engine = engine;
    }

    public void addGroupListener(ImGroupListener listener) {
        listeners.add(listener);
    }

    public void joinGroup(ImJoinGroupReq req, ImSdkValueCallback<ImJoinGroupRsp> callback) {
        ImUser user = engine.user;
        if (user == null) {
            callback.onFailure(new Error(AliVCIMEngine.ERROR_NOT_LOGGED_IN, "not login"));
            return;
        }
        ArrayList<ImUser> members = groups.computeIfAbsent(req.groupId, id -> new ArrayList<>());
        if (indexOf(members, user) >= 0) {
            callback.onFailure(new Error(ERROR_ALREADY_IN_GROUP, "already in group"));
            return;
        }
        members.add(user);
        notifyMemberChange(req.groupId, MEMBER_JOINED, user, members);
        callback.onSuccess(new ImJoinGroupRsp(req.groupId, members.size()));
    }

    public void leaveGroup(ImLeaveGroupReq req, ImSdkCallback callback) {
        ImUser user = engine.user;
        ArrayList<ImUser> members = groups.get(req.groupId);
        int index = user == null || members == null ? -1 : indexOf(members, user);
        if (index < 0) {
            callback.onFailure(new Error(ERROR_NOT_IN_GROUP, "not in group"));
            return;
        }
        members.remove(index);
        notifyMemberChange(req.groupId, MEMBER_LEFT, user, members);
        callback.onSuccess();
    }

    boolean isMember(String groupId, ImUser user) {
        ArrayList<ImUser> members = groups.get(groupId);
        return user != null && members != null && indexOf(members, user) >= 0;
    }

    private static int indexOf(List<ImUser> members, ImUser user) {
        for (int i = 0; i < members.size(); i++) {
            if (members.get(i).userId.equals(user.userId)) {
                return i;
            }
        }
        return -1;
    }

    private void notifyMemberChange(String groupId, int changeType, ImUser user, ArrayList<ImUser> members) {
        ArrayList<ImUser> changed = new ArrayList<>();
        changed.add(user);
        for (ImGroupListener listener : new ArrayList<>(listeners)) {
            listener.onMemberChange(groupId, changeType, changed, new ArrayList<>(members));
        }
    }
}
