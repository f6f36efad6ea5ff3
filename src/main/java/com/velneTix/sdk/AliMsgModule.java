/*
 * Bridges uni-app JavaScript calls to a singleton IM engine for group chat. initAliMsg sets the
 * engine up with device and app credentials. login signs a user in and, when a groupId is given,
 * joins that group before replying. sendMsg posts data to a group, and logout leaves the group,
 * logs out and uninitializes the engine. Both listener methods register engine listeners whose JS
 * callbacks stay alive, so later group messages or member changes keep arriving. The nickname
 * given at login travels as userExtension and comes back as the sender or member name.
 */
package com.velneTix.sdk;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.im.AliVCIMEngine;
import com.aliyun.im.common.Error;
import com.aliyun.im.interaction.ImAuth;
import com.aliyun.im.interaction.ImGroupInfoStatus;
import com.aliyun.im.interaction.ImGroupListener;
import com.aliyun.im.interaction.ImGroupMuteStatus;
import com.aliyun.im.interaction.ImJoinGroupReq;
import com.aliyun.im.interaction.ImJoinGroupRsp;
import com.aliyun.im.interaction.ImLeaveGroupReq;
import com.aliyun.im.interaction.ImLoginReq;
import com.aliyun.im.interaction.ImMessage;
import com.aliyun.im.interaction.ImMessageLevel;
import com.aliyun.im.interaction.ImMessageListener;
import com.aliyun.im.interaction.ImSdkCallback;
import com.aliyun.im.interaction.ImSdkConfig;
import com.aliyun.im.interaction.ImSdkValueCallback;
import com.aliyun.im.interaction.ImSendMessageToGroupReq;
import com.aliyun.im.interaction.ImSendMessageToGroupRsp;
import com.aliyun.im.interaction.ImUser;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AliMsgModule extends UniModule {

    /**
     * Holds the callback of the latest login call; each login replaces it, and only login writes
     * or reads it.
     */
    ImSdkCallback mImSdkCallback = null;

    @UniJSMethod(uiThread = true)
    public void initAliMsg(JSONObject options, UniJSCallback jsCallback){
        String device_id = options.getString("deviceId");
        String app_id = options.getString("appId");
        String app_sign = options.getString("appSign");

        ImSdkConfig config = new ImSdkConfig();
        config.deviceId = device_id;
        config.appId = app_id;
        config.appSign = app_sign;

        Map rst = new HashMap();
        // Init needs the Android context of the hosting uni-app instance; 0 means success, and any
        // other value is passed back as the code.
        int ret = AliVCIMEngine.instance().init(mUniSDKInstance.getContext(), config);
        if (ret == 0) {
            // Here code carries the engine's raw return value, so success comes back as "0", while
            // login and sendMsg use "1" for success.
            rst.put("code", ""+ret);
            rst.put("msg", "初始化成功");
        } else {
            rst.put("code", ""+ret);
            rst.put("msg", "初始化失敗");
        }
        jsCallback.invoke(rst);
    }

    @UniJSMethod(uiThread = true)
    public void login(JSONObject options, UniJSCallback jsCallback){
        // The nickname comes from the "data" key. timestamp must parse as a long and admin must be
        // present, or an exception is thrown before any engine call.
        String user_id = options.getString("userId");
        String admin = options.getString("admin");
        String nick_name = options.getString("data");
        String group_id = options.getString("groupId");
        String timestamp = options.getString("timestamp");
        String app_token = options.getString("app_token");
        String nonce = options.getString("nonce");

        ImLoginReq req = new ImLoginReq();
        req.user.userId = user_id;
        // addMessageListener and addGroupListener read userExtension back, so this nickname is
        // what other clients see as the sender.
        req.user.userExtension = nick_name;
        // One map is shared by the nested callbacks of this call; it is filled on whichever path
        // runs and sent once.
        Map rst = new HashMap();

        ImAuth userAuth;
        // The role is "admin" only when admin equals "admin" exactly; any other value, "Admin"
        // included, gives "no_admin".
        userAuth = new ImAuth(nonce, Long.valueOf(timestamp), admin.equals("admin") ? "admin" : "no_admin", app_token);

        req.userAuth = userAuth;
        mImSdkCallback = new ImSdkCallback() {
            @Override
            public void onSuccess() {
                // Without a groupId, the successful login is the reply; with one, the group join
                // decides it.
                if (group_id != null && !group_id.isEmpty()) {
                    ImJoinGroupReq req = new ImJoinGroupReq();
                    req.groupId = group_id;
                    AliVCIMEngine.instance().getGroupManager().joinGroup(req, new ImSdkValueCallback<ImJoinGroupRsp>() {
                        @Override
                        public void onSuccess(ImJoinGroupRsp value) {
                            // With a groupId, a login reply only reports success after both the
                            // login and the group join have succeeded.
                            rst.put("code","1");
                            rst.put("msg", "登录成功");
                            // user_num is the group's online count from the join response as a
                            // string, e.g. 12 becomes "12".
                            rst.put("user_num", ""+value.groupInfo.statistics.getOnlineCount());
                            jsCallback.invoke(rst);
                        }
                        @Override
                        public void onFailure(Error error) {
                            // A failed join undoes the login by leaving the group and logging out,
                            // so no half-joined session is left behind.
                            logoutThis(group_id);
                            rst.put("code","0");
                            rst.put("msg", "登录失败" + error.getMsg());
                            jsCallback.invoke(rst);
                        }
                    });
                } else {
                    rst.put("code","1");
                    rst.put("msg", "登录成功");
                    jsCallback.invoke(rst);
                }
            }
            @Override
            public void onFailure(Error error) {
                // Code 304 with exactly the message "has login" means a session already exists. It
                // is torn down through logoutThis but still reported as code "0"; the login is not
                // retried here. Any other failure reports the engine's message.
                if(error.getCode() == 304 && error.getMsg().equals("has login")) {
                    logoutThis(group_id);
                    rst.put("code","0");
                    rst.put("msg", "重複登錄");
                }else{
                    rst.put("code","0");
                    rst.put("msg", "登录失败，原因" + error.getMsg());
                }
                jsCallback.invoke(rst);
            }
        };
        // The reply comes later from one of the callbacks above, never from this method itself.
        AliVCIMEngine.instance().login(req, mImSdkCallback);
    }

    /**
     * Teardown after a failed login. The leave result is ignored, and logout is sent at once
     * without waiting for the leave to finish. Unlike logout, this keeps the engine initialized.
     */
    private void logoutThis(String group_id){
        ImLeaveGroupReq req = new ImLeaveGroupReq();
        req.groupId = group_id;
        AliVCIMEngine.instance().getGroupManager().leaveGroup(req, new ImSdkCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(Error error) {

            }
        });
        AliVCIMEngine.instance().logout(null);
    }

    /**
     * Both outcomes of leaving the group run the same steps and send the same message, so the
     * reply never reports a failure. unInit runs on both paths, so a later login needs initAliMsg
     * first.
     */
    @UniJSMethod(uiThread = true)
    public void logout(JSONObject options, UniJSCallback jsCallback){
        String group_id = options.getString("groupId");
        ImLeaveGroupReq req = new ImLeaveGroupReq();
        req.groupId = group_id;
        AliVCIMEngine.instance().getGroupManager().leaveGroup(req, new ImSdkCallback() {
            @Override
            public void onSuccess() {
                Map rst = new HashMap();
                rst.put("msg", "登出成功");
                AliVCIMEngine.instance().logout(null);
                AliVCIMEngine.instance().unInit();
                jsCallback.invoke(rst);
            }

            @Override
            public void onFailure(Error error) {
                Map rst = new HashMap();
                rst.put("msg", "登出成功");
                AliVCIMEngine.instance().logout(null);
                AliVCIMEngine.instance().unInit();
                jsCallback.invoke(rst);
            }
        });
    }

    @UniJSMethod(uiThread = true)
    public void addMessageListener(UniJSCallback jsCallback){
        // Each call registers a new listener object. invokeAndKeepAlive lets the same JS callback
        // fire for every group message; one-to-one messages and deletions are dropped.
        AliVCIMEngine.instance().getMessageManager().addMessageListener(new ImMessageListener() {
            @Override
            public void onRecvGroupMessage(ImMessage message, String groupId) {
                Map rst = new HashMap();
                // sendUser is the nickname the sender gave at login; sendData is the raw message
                // data, whatever its type.
                rst.put("sendUser", message.getSender().userExtension);
                rst.put("sendData", message.getData());
                jsCallback.invokeAndKeepAlive(rst);
            }

            @Override
            public void onRecvC2cMessage(ImMessage message) {

            }

            @Override
            public void onDeleteGroupMessage(String groupId, String messageId) {

            }
        });
    }


    @UniJSMethod(uiThread = true)
    public void sendMsg(JSONObject options, UniJSCallback jsCallback){
        String data = options.getString("data");
        String groupId = options.getString("groupId");

        ImSendMessageToGroupReq req = new ImSendMessageToGroupReq();
        req.level = ImMessageLevel.HIGH;
        // Every message goes out with this fixed type and high level; the message listener above
        // forwards messages without checking type.
        req.type = 88888;
        req.data = data;
        req.groupId = groupId;

        AliVCIMEngine.instance().getMessageManager().sendGroupMessage(req, new ImSdkValueCallback<ImSendMessageToGroupRsp>() {
            @Override
            public void onSuccess(ImSendMessageToGroupRsp value) {
                Map rst = new HashMap();
                rst.put("code", "1");
                rst.put("msg", "操作成功");
                // The engine's response object is serialized to a JSON string with fastjson and
                // returned under data.
                rst.put("data", JSONObject.toJSONString(value));
                jsCallback.invoke(rst);
            }
            @Override
            public void onFailure(Error error) {
                Map rst = new HashMap();
                rst.put("code", "0");
                rst.put("msg", "发送失败");
                rst.put("err_msg", error.getMsg());
                jsCallback.invoke(rst);
            }
        });
    }

    @UniJSMethod(uiThread = true)
    public void addGroupListener(UniJSCallback jsCallback){

        // Each call registers a new keep-alive listener that reports only member changes; info,
        // mute and exit events are ignored.
        AliVCIMEngine.instance().getGroupManager().addGroupListener(new ImGroupListener() {
            @Override
            public void onMemberChange(String groupId, int changeType, ArrayList<ImUser> users, ArrayList<ImUser> otherUsers) {
                Map rst = new HashMap();
                rst.put("code", "1");
                rst.put("msg", "操作成功");
                // changeType goes through as a string, e.g. 1 becomes "1". Only the first user of
                // the change is reported, and an empty list gives an empty name.
                rst.put("data", changeType+"");
                if(!users.isEmpty() && users.size() > 0){
                    rst.put("user", users.get(0).userExtension);
                }else{
                    rst.put("user", "");
                }
                jsCallback.invokeAndKeepAlive(rst);
            }

            @Override
            public void onInfoChange(String groupId, ImGroupInfoStatus status) {

            }

            @Override
            public void onMuteChange(String groupId, ImGroupMuteStatus status) {

            }

            @Override
            public void onExit(String groupId, int reason) {

            }
        });
    }

}
