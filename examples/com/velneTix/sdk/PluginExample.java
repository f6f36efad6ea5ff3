/*
 * Plays the uni-app host for the plug-in's messaging module and its player and live components
 * under Robolectric. The host calls their JS methods and setters directly and answers through
 * callbacks that print whatever comes back. Events that the components post to the shared
 * UniSDKInstance are run on the main looper, printed and then cleared. Permission results and
 * overlay permission are fed in by hand through Robolectric's shadows. The push targets a local
 * port that nothing listens on, and the test waits for a main-thread reply before asking whether
 * the push is live.
 */
package com.velneTix.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.Map;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

/**
 * The uni-app host's part: it creates the plug-in's module and components, calls their JS methods
 * and props, forwards the permission result, and prints every reply and event.
 * Run: mvn -B test -Dtest=PluginExample
 */
@RunWith(RobolectricTestRunner.class)
public class PluginExample {

    /**
     * Both invoke paths print in the same way, so a reply shows up whether or not the callback is
     * kept alive.
     */
    private static UniJSCallback js(String name) {
        return new UniJSCallback() {
            @Override
            public void invoke(Object data) {
                System.out.println(name + " <- " + data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                System.out.println(name + " <- " + data);
            }
        };
    }

    /**
     * The texts below use unquoted keys and single-quoted values, which fastjson's default parser
     * features accept.
     */
    private static JSONObject json(String text) {
        return JSONObject.parseObject(text);
    }

    private static void printEvents(UniSDKInstance instance) {
        // Runs whatever is posted to the main thread first, so events sent from there are in the
        // list before it is printed.
        shadowOf(Looper.getMainLooper()).idle();
        for (Map.Entry<String, Map<String, Object>> event : instance.events) {
            System.out.println("event " + event.getKey() + " " + (event.getValue() == null ? "" : event.getValue()));
        }
        // Clearing the list means the next call prints only events raised after this one.
        instance.events.clear();
    }

    @Test
    public void hostThePlugin() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        UniSDKInstance instance = new UniSDKInstance(page);

        AliMsgModule im = new AliMsgModule();
        // The module is created with new, so its instance field is filled in by hand before any of
        // its methods run.
        im.mUniSDKInstance = instance;
        im.initAliMsg(json("{deviceId:'phone-1',appId:'app-1',appSign:'sign-1'}"), js("initAliMsg"));
        im.addMessageListener(js("message"));
        // The same login text is used again below for a second login to the same group.
        String login = "{userId:'u1',admin:'no',data:'Ann',groupId:'room-1',timestamp:'1765500000',app_token:'tok',nonce:'n1'}";
        im.login(json(login), js("login"));
        im.sendMsg(json("{data:'hello room',groupId:'room-1'}"), js("sendMsg"));
        im.login(json(login), js("login again"));
        im.logout(json("{groupId:'room-1'}"), js("logout"));

        AliPlayerCompent player = new AliPlayerCompent(instance, null, null);
        player.setScalingMode(1);
        player.startPlay("rtmp://live.example/app/room-1");
        // Printed after each startPlay, so events from the rtmp URL and from the artc URL stay
        // apart.
        printEvents(instance);
        player.startPlay("artc://live.example/app/room-1");
        printEvents(instance);
        JSONObject pip = json("{live_url:'rtmp://live.example/app/room-1',back_url:'/pages/room?id=1'}");
        // startPip is called once without and once with overlay permission, so the reply for each
        // case gets printed.
        ShadowSettings.setCanDrawOverlays(false);
        player.startPip(pip, js("startPip"));
        ShadowSettings.setCanDrawOverlays(true);
        player.startPip(pip, js("startPip"));
        player.stopPlay();

        AliLiveComponent live = new AliLiveComponent(instance, null, null);
        live.setResolution(5);
        live.setFps(6);
        live.setSkinBuffing(0.6f);
        live.setSkinWhiting(0.4f);
        String[] av = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        live.startPreview();
        System.out.println("startPreview asked for " + String.join(", ", shadowOf(page).getLastRequestedPermission().requestedPermissions));
        // Robolectric does not answer permission requests, so the component gets the result
        // directly, here with both denied; the toast it shows is printed next.
        live.onRequestPermissionsResult(100, av, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        System.out.println("denied: toast " + ShadowToast.getTextOfLatestToast());
        // The permissions are granted on the application first, so any check the component makes
        // after the granted result also sees them.
        shadowOf(page.getApplication()).grantPermissions(av);
        live.onRequestPermissionsResult(100, av, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        System.out.println("granted: previewing with beauty engine " + (live.mBeautyImpl != null));

        int port;
        // Port 0 asks the system for a free port; the socket closes when the try block ends, so
        // nothing listens there during the push.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        live.startPush("rtmp://127.0.0.1:" + port + "/live/room-1", js("startPush"));
        long end = System.currentTimeMillis() + 5000;
        // Waits up to 5 seconds for something to be posted to the main looper, then runs it, so
        // the push reply arrives before isPushing is asked.
        while (System.currentTimeMillis() < end && shadowOf(Looper.getMainLooper()).isIdle()) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Asked once before and once after stopPush.
        live.isPushing(js("isPushing"));
        live.stopPush();
        live.isPushing(js("isPushing"));
        live.destroy();
        System.out.println("destroyed");
    }
}
