/*
 * Tests AliLiveComponent with a real activity. The camera preview waits for both camera and
 * microphone permission, requested with code 100, and hostGrants replays the reply as the system
 * would. Beauty values set beforehand reach the QueenEngine once the preview runs. Pushing to a
 * port with no listener ends in a connect_fail event, and stop and destroy tear down the pusher
 * and the beauty engine. Other tests map the integer and string properties onto
 * AlivcLivePushConfig and the pusher's resolution.
 */
package com.velneTix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.alivc.live.annotations.AlivcLiveMode;
import com.alivc.live.pusher.AlivcAudioChannelEnum;
import com.alivc.live.pusher.AlivcAudioSampleRateEnum;
import com.alivc.live.pusher.AlivcFpsEnum;
import com.alivc.live.pusher.AlivcLivePushCameraTypeEnum;
import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.AlivcQualityModeEnum;
import com.alivc.live.pusher.AlivcResolutionEnum;
import com.aliyun.android.libqueen.QueenEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;

import io.dcloud.feature.uniapp.UniSDKInstance;
import testsupport.Await;

@RunWith(RobolectricTestRunner.class)
public class AliLiveComponentTest {
    /**
     * Order matters: hostGrants pairs each result with the permission at the same index.
     */
    private static final String[] AV = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    private Activity host;
    private AliLiveComponent component;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        component = new AliLiveComponent(new UniSDKInstance(host), null, null);
    }

    /**
     * Grants, in the shadow app, each permission whose result is GRANTED before forwarding the
     * results, so the component's own permission checks agree with the reply.
     */
    private void hostGrants(int... results) {
        assertEquals(100, shadowOf(host).getLastRequestedPermission().requestCode);
        for (int i = 0; i < results.length; i++) {
            if (results[i] == PackageManager.PERMISSION_GRANTED) {
                shadowOf(host.getApplication()).grantPermissions(AV[i]);
            }
        }
        component.onRequestPermissionsResult(100, AV, results);
    }

    @Test
    public void previewWithBeautyThenPush() throws Exception {
        component.setSkinBuffing(0.5f);
        component.setSkinWhiting(0.3f);
        component.startPreview();
        // No preview starts before the permission reply.
        assertFalse(component.pusher.isPreviewing());
        hostGrants(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
        assertTrue(component.pusher.isPreviewing());

        // the custom filter made the beauty engine and wrote the params into it for the frame
        QueenEngine engine = ReflectionHelpers.getField(component.mBeautyImpl, "mQueenEngine");
        assertEquals(0.5f, engine.params.get("skinBuffing"));
        assertEquals(0.3f, engine.params.get("skinWhiting"));

        int port;
        // Binding port 0 gets a free port, which is closed again before the push, so nothing
        // accepts the connection.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        JsCallback events = new JsCallback();
        component.startPush("rtmp://127.0.0.1:" + port + "/live/room1", events);
        Await.until(() -> !events.replies.isEmpty());
        assertEquals("connect_fail", events.last().get("type"));
        JsCallback pushing = new JsCallback();
        component.isPushing(pushing);
        // The pusher still counts as pushing after the failed connect; only the stop and destroy
        // below clear it.
        assertEquals(true, pushing.replies.get(0));

        component.stopPush();
        component.destroy();
        assertFalse(component.pusher.isPushing());
        assertFalse(component.pusher.isPreviewing());
        // destroy drops the beauty implementation and releases the engine it held.
        assertNull(component.mBeautyImpl);
        assertTrue(engine.released);
    }

    @Test
    public void deniedPermissionToasts() {
        component.startPreview();
        // One denial out of the two is enough to refuse the preview.
        hostGrants(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED);
        assertEquals("權限獲取失敗", ShadowToast.getTextOfLatestToast());
        assertFalse(component.pusher.isPreviewing());
    }

    @Test
    public void propsMapToThePushConfig() {
        AlivcLivePushConfig config = component.config;
        // Worked mapping: mode 1 is interactive, resolution 5 is 720P, quality 1 is fluency first,
        // fps 6 is 30 and min fps 3 is 15, sample rate 2 is 44100 Hz, channel 2 is two channels
        // and camera 1 is the front camera.
        component.setLivePushMode(1);
        component.setResolution(5);
        component.setQualityMode(1);
        component.setFps(6);
        component.setMinFps(3);
        component.setAudioSampleRate(2);
        component.setAudioChannel(2);
        component.setCameraType(1);
        component.setTargetVideoBitrate(1500);
        component.setEnableAutoResolution(false);
        assertEquals(AlivcLiveMode.AlivcLiveInteractiveMode, config.getLivePushMode());
        assertEquals(AlivcResolutionEnum.RESOLUTION_720P, config.getResolution());
        assertEquals(AlivcQualityModeEnum.QM_FLUENCY_FIRST, config.getQualityMode());
        assertEquals(AlivcFpsEnum.FPS_30, config.getFps());
        assertEquals(AlivcFpsEnum.FPS_15, config.getMinFps());
        assertEquals(AlivcAudioSampleRateEnum.AUDIO_SAMPLE_RATE_44100, config.getAudioSampleRate());
        assertEquals(AlivcAudioChannelEnum.AUDIO_CHANNEL_TWO, config.getAudioChannels());
        assertEquals(AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT, config.getCameraType());
        assertEquals(1500, config.getTargetVideoBitrate());
        assertFalse(config.isEnableAutoResolution());

        // values out of range fall back
        component.setResolution(42);
        // Resolution 42 falls back to 180P, fps -1 to 8 and camera 3 to the back camera; channel 1
        // gives one channel.
        component.setFps(-1);
        component.setAudioChannel(1);
        component.setCameraType(3);
        assertEquals(AlivcResolutionEnum.RESOLUTION_180P, config.getResolution());
        assertEquals(AlivcFpsEnum.FPS_8, config.getFps());
        assertEquals(AlivcAudioChannelEnum.AUDIO_CHANNEL_ONE, config.getAudioChannels());
        assertEquals(AlivcLivePushCameraTypeEnum.CAMERA_TYPE_BACK, config.getCameraType());
    }

    @Test
    public void changeResolutionReadsItsStrings() {
        String[][] cases = {{"180", "RESOLUTION_180P"}, {"360", "RESOLUTION_360P"}, {"480", "RESOLUTION_480P"},
                {"1080", "RESOLUTION_1080P"}, {"720", "RESOLUTION_720P"}, {"540", "RESOLUTION_720P"}};
        // Each string is applied to the live pusher, not to the config; 540 has no case of its own
        // and leaves the pusher at 720P.
        for (String[] c : cases) {
            component.changeResolution(c[0]);
            assertEquals(AlivcResolutionEnum.valueOf(c[1]), component.pusher.getResolution());
        }
    }
}
