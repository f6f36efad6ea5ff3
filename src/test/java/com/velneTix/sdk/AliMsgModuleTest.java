/*
 * Tests AliMsgModule's callbacks over the shared AliVCIMEngine singleton. initAliMsg replies with
 * the engine's code, login signs in and joins a group, and listeners registered on the module
 * receive member and message events. Each reply comes through a JsCallback whose last entry the
 * test reads, so the order of calls within a test decides the expected codes.
 */
package com.velneTix.sdk;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.im.AliVCIMEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.dcloud.feature.uniapp.UniSDKInstance;

@RunWith(RobolectricTestRunner.class)
public class AliMsgModuleTest {
    private final AliMsgModule module = new AliMsgModule();

    @Before
    public void setUp() {
        // The engine is a singleton, so it is reset before each test to drop the previous test's
        // init and login.
        AliVCIMEngine.instance().unInit();
        module.mUniSDKInstance = new UniSDKInstance(Robolectric.buildActivity(android.app.Activity.class).setup().get());
    }

    /**
     * Takes alternating key and value arguments; an odd count would index past the end.
     */
    private static JSONObject options(Object... pairs) {
        JSONObject options = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2) {
            options.put((String) pairs[i], pairs[i + 1]);
        }
        return options;
    }

    private String init(String appSign) {
        JsCallback reply = new JsCallback();
        module.initAliMsg(options("deviceId", "d1", "appId", "app", "appSign", appSign), reply);
        // "0" means success; an empty appSign returns the engine's invalid-config code instead.
        return (String) reply.last().get("code");
    }

    private JsCallback login(String userId) {
        return login(userId, "g1");
    }

    private JsCallback login(String userId, String groupId) {
        JsCallback reply = new JsCallback();
        // The nickname is "nick-" plus the user ID, which the listeners report as user and
        // sendUser.
        module.login(options("userId", userId, "admin", "no", "data", "nick-" + userId, "groupId", groupId,
                "timestamp", "1700000000", "app_token", "t", "nonce", "n"), reply);
        return reply;
    }

    @Test
    public void chatInAGroup() {
        assertEquals("0", init("sign"));
        JsCallback messages = new JsCallback();
        JsCallback members = new JsCallback();
        module.addMessageListener(messages);
        module.addGroupListener(members);

        JsCallback login = login("u1");
        assertEquals("1", login.last().get("code"));
        // Code "1" is success, and user_num counts the group's members.
        assertEquals("1", login.last().get("user_num"));
        assertEquals("nick-u1", members.last().get("user"));

        JsCallback sent = new JsCallback();
        module.sendMsg(options("data", "hello", "groupId", "g1"), sent);
        assertEquals("1", sent.last().get("code"));
        assertEquals("nick-u1", messages.last().get("sendUser"));
        assertEquals("hello", messages.last().get("sendData"));

        JsCallback logout = new JsCallback();
        module.logout(options("groupId", "g1"), logout);
        assertEquals("登出成功", logout.last().get("msg"));
        // logout sends data "2" to the group listener, and a later login in this test replies with
        // code "0".
        assertEquals("2", members.last().get("data"));
        assertEquals("0", login("u1").last().get("code"));
    }

    @Test
    public void loginWithoutAGroupReplies() {
        init("sign");
        // A null group still logs in and replies with success.
        JsCallback login = login("u2", null);
        assertEquals("1", login.last().get("code"));
        assertEquals("登录成功", login.last().get("msg"));
    }

    @Test
    public void loginFailures() {
        assertEquals(String.valueOf(AliVCIMEngine.ERROR_INVALID_CONFIG), init(""));
        // Login before a successful init fails, with the engine's reason appended to the message.
        assertEquals("登录失败，原因not init", login("u1").last().get("msg"));

        init("sign");
        login("u1");
        assertEquals("重複登錄", login("u1").last().get("msg"));
        // the repeated login logged the user out and out of the group, so the next one succeeds
        assertEquals("1", login("u1").last().get("code"));
    }

    @Test
    public void failedJoinLogsOut() {
        init("sign");
        login("u1");
        // logged out without leaving: u1 is still a member of g1
        AliVCIMEngine.instance().logout(null);

        JsCallback login = login("u1");
        // The join fails because u1 is still in g1, and the login right after it succeeds again.
        assertEquals("0", login.last().get("code"));
        assertEquals("登录失败already in group", login.last().get("msg"));
        assertEquals("1", login("u1").last().get("code"));
    }
}
