/*
 * Tests AliPlayerCompent against its AliPlayer and its floating picture-in-picture window. Events
 * the component fires on the UniSDKInstance are collected there and read through events(), which
 * first runs the main looper so that posted events have arrived. Playback tests check scale modes,
 * the buffer settings chosen by URL scheme, an error for a URL without a scheme and release on
 * destroy. The window test checks the overlay-permission request, snapping after a drag, returning
 * to the page on a tap, and closing.
 */
package com.velneTix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.player.AliPlayer;
import com.aliyun.player.IPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import io.dcloud.feature.uniapp.UniSDKInstance;

@RunWith(RobolectricTestRunner.class)
public class AliPlayerCompentTest {
    private Activity host;
    private UniSDKInstance instance;
    private AliPlayerCompent component;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        instance = new UniSDKInstance(host);
        component = new AliPlayerCompent(instance, null, null);
    }

    private List<String> events() {
        shadowOf(Looper.getMainLooper()).idle();
        // Each event becomes its name plus its detail map, for example playLoading{code=0}; an
        // event with no payload is just its name, like play.
        return instance.events.stream().map(e -> e.getKey()
                + (e.getValue() == null ? "" : ((Map<?, ?>) e.getValue().get("detail")).toString())).collect(Collectors.toList());
    }

    @Test
    public void playsAndReportsEvents() {
        component.setScalingMode(0);
        AliPlayer player = ReflectionHelpers.getField(component, "player");
        // Mode 0 is scale to fill, and 9 gives aspect fill.
        assertEquals(IPlayer.ScaleMode.SCALE_TO_FILL, player.getScaleMode());
        component.setScalingMode(9);
        assertEquals(IPlayer.ScaleMode.SCALE_ASPECT_FILL, player.getScaleMode());

        component.startPlay("rtmp://live.example/app/stream");
        assertEquals(List.of("playLoading{code=0}", "playLoading{code=2}", "play"), events());
        // An rtmp URL gets a high buffer of 3000; the artc one below gets 10, with a max delay of
        // 1000.
        assertEquals(3000, player.getConfig().mHighBufferDuration);

        component.startPlay("artc://live.example/app/stream");
        assertEquals(10, player.getConfig().mHighBufferDuration);
        assertEquals(1000, player.getConfig().mMaxDelayTime);

        // Drains the earlier events so that the list then holds only the next startPlay's.
        events();
        instance.events.clear();
        component.startPlay("live.example/stream");
        assertEquals(List.of("playError{errorMsg=invalid url: live.example/stream}"), events());
        component.stopPlay();
        assertTrue(!player.isPlaying());

        // closing the page frees the player
        component.destroy();
        // destroy has released the player that was read out at the start.
        assertTrue(ReflectionHelpers.<Boolean>getField(player, "released"));
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Both the down time and the event time are now, with metaState 0.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void pictureInPictureNeedsOverlayPermission() {
        JSONObject options = new JSONObject();
        options.put("live_url", "rtmp://live.example/app/stream");
        options.put("back_url", "/pages/live?id=3");
        JsCallback reply = new JsCallback();
        ShadowSettings.setCanDrawOverlays(false);
        component.startPip(options, reply);
        // Without overlay permission the reply is code "0", and the overlay settings screen for
        // this package is opened.
        assertEquals("0", reply.last().get("code"));
        Intent settings = shadowOf(host).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:" + host.getPackageName(), settings.getDataString());

        ShadowSettings.setCanDrawOverlays(true);
        component.startPip(options, reply);
        assertEquals("1", reply.last().get("code"));
        ShadowWindowManagerImpl windows = Shadow.extract(host.getSystemService(Context.WINDOW_SERVICE));
        int opened = windows.getViews().size();
        // The picture-in-picture window is the last view added to the window manager.
        View window = windows.getViews().get(opened - 1);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();

        // dragged 100 px left of its right-edge anchor: it snaps to the left side (screen 320 px, window 240)
        touch(window, MotionEvent.ACTION_DOWN, 200, 200);
        touch(window, MotionEvent.ACTION_MOVE, 100, 200);
        touch(window, MotionEvent.ACTION_UP, 100, 200);
        // Lets posted work for up to a second run, so the snap finishes before x is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(50, params.x);
        // dragged back right: it snaps to the right side
        touch(window, MotionEvent.ACTION_DOWN, 100, 200);
        touch(window, MotionEvent.ACTION_MOVE, 180, 200);
        touch(window, MotionEvent.ACTION_UP, 180, 200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(30, params.x);

        touch(window, MotionEvent.ACTION_DOWN, 60, 60);
        // A down and an up without a move is a tap: it reopens the app's entry activity with
        // back_url as its url extra.
        touch(window, MotionEvent.ACTION_UP, 60, 60);
        Intent back = shadowOf(host).getNextStartedActivity();
        assertEquals("io.dcloud.PandoraEntryActivity", back.getComponent().getClassName());
        assertEquals("/pages/live?id=3", back.getStringExtra("url"));

        // a tap on close is two touch events; the window goes once and its player is freed
        AliPlayer floating = ReflectionHelpers.getStaticField(LivePlayFloatWindow.class, "player_old");
        touch(window.findViewById(R.id.play_close), MotionEvent.ACTION_DOWN, 1, 1);
        // The looper runs between the two events, and the count check shows that the close removes
        // the window only once.
        shadowOf(Looper.getMainLooper()).idle();
        touch(window.findViewById(R.id.play_close), MotionEvent.ACTION_UP, 1, 1);
        assertEquals(opened - 1, windows.getViews().size());
        assertTrue(ReflectionHelpers.<Boolean>getField(floating, "released"));
    }
}
