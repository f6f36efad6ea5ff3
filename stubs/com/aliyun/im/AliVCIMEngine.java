// Stand-in for the Aliyun IM SDK (com.aliyun.im; its service is a server, not served here): an
// in-process engine with the members the plug-in calls.
// One engine per process: init, login of one user at a time, groups and messages
// (ImGroupManager, ImMessageManager) held in memory. Callbacks run before the call returns.
package com.aliyun.im;

import android.content.Context;
import android.text.TextUtils;

import com.aliyun.im.common.Error;
import com.aliyun.im.interaction.ImLoginReq;
import com.aliyun.im.interaction.ImSdkCallback;
import com.aliyun.im.interaction.ImSdkConfig;
import com.aliyun.im.interaction.ImUser;

public class AliVCIMEngine {
    public static final int ERROR_INVALID_CONFIG = 301;
    public static final int ERROR_NOT_INITIALISED = 302;
    public static final int ERROR_NOT_LOGGED_IN = 303;
    public static final int ERROR_HAS_LOGIN = 304;

    private static final AliVCIMEngine INSTANCE = new AliVCIMEngine();

    private ImGroupManager groupManager;
    private ImMessageManager messageManager;
    private boolean initialised;
    ImUser user;

    private AliVCIMEngine() {
        unInit();
    }

    public static AliVCIMEngine instance() {
        return INSTANCE;
    }

    public int init(Context context, ImSdkConfig config) {
        if (TextUtils.isEmpty(config.appId) || TextUtils.isEmpty(config.appSign)) {
            return ERROR_INVALID_CONFIG;
        }
        initialised = true;
        return 0;
    }

    public void login(ImLoginReq req, ImSdkCallback callback) {
        if (!initialised) {
            callback.onFailure(new Error(ERROR_NOT_INITIALISED, "not init"));
        } else if (user != null) {
            callback.onFailure(new Error(ERROR_HAS_LOGIN, "has login"));
        } else {
            user = req.user;
            callback.onSuccess();
        }
    }

    public void logout(ImSdkCallback callback) {
        ImUser was = user;
        user = null;
        if (callback != null) {
            if (was != null) {
                callback.onSuccess();
            } else {
                callback.onFailure(new Error(ERROR_NOT_LOGGED_IN, "not login"));
            }
        }
    }

    public void unInit() {
        initialised = false;
        user = null;
        groupManager = new ImGroupManager(this);
        messageManager = new ImMessageManager(this);
    }

    public ImGroupManager getGroupManager() {
        return groupManager;
    }

    public ImMessageManager getMessageManager() {
        return messageManager;
    }
}
