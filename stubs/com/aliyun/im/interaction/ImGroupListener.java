// Stand-in for the Aliyun IM SDK (com.aliyun.im; its service is a server, not served here): an
// in-process engine with the members the plug-in calls.
package com.aliyun.im.interaction;

import java.util.ArrayList;

public interface ImGroupListener {
    void onMemberChange(String groupId, int changeType, ArrayList<ImUser> users, ArrayList<ImUser> otherUsers);

    void onInfoChange(String groupId, ImGroupInfoStatus status);

    void onMuteChange(String groupId, ImGroupMuteStatus status);

    void onExit(String groupId, int reason);
}
