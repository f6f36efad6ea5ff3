/*
 * Drives the beauty and RTC code once from end to end and prints each answer. A beauty effector
 * gets a config and a params holder, then processes one texture frame and one buffer frame before
 * it is released. An Algorithm bound to a non-zero engine handle is registered and then
 * unregistered with audio detection switched on in its info string. Last, the RTC storage path is
 * asked for twice and an EGL context is made from a raw handle.
 */
package com.aliyun.android.libqueen;

import android.content.Context;
import android.opengl.EGLContext;

import com.alivc.rtc.internal.AliRtcEGLContext;
import com.alivc.rtc.util.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * A caller of the media libraries: a beauty effector with a params holder processes one texture
 * and one buffer frame, an Algorithm switches audio detection on and off, and the RTC helpers
 * answer. Run: mvn -B test -Dtest=MediaExample
 */
@RunWith(RobolectricTestRunner.class)
public class MediaExample {

    @Test
    public void useTheMediaLibraries() {
        Context context = RuntimeEnvironment.getApplication();

        QueenEffectorPro4AIO effector = new QueenEffectorPro4AIO();
        // The name is written out in full because this package has its own QueenConfig, and the
        // init overload declared by QueenBeautyInterface takes the one from the aio package.
        com.aliyun.android.libqueen.aio.QueenConfig config = new com.aliyun.android.libqueen.aio.QueenConfig();
        effector.init(context, config);
        effector.setBeautyParams(engine -> {
            ((QueenEngine) engine).setBeautyParam("skinWhiting", 0.4f);
            System.out.println("params written to the engine: " + ((QueenEngine) engine).params);
        });
        // Texture id 11, not OES, no matrix, 1280 by 720, with zero rotations and no flip.
        int texture = effector.onProcessTexture(11, false, null, 1280, 720, 0, 0, 0);
        System.out.println("texture frame 11 (1280x720) -> texture " + texture + " (the unlicensed engine refuses to render)");
        // The buffer holds 1280 * 720 * 3 / 2 = 1,382,400 bytes for format 0.
        int answer = effector.onProcessBuffer(new byte[1280 * 720 * 3 / 2], 0, null, 1280, 720);
        System.out.println("buffer frame -> engine answer " + answer);
        effector.release();
        System.out.println("effector released");

        // Any non-zero value works here; AlgorithmTest shows that a zero handle makes
        // registerAlgCallBack throw IllegalStateException.
        long engineHandle = 0x2a;
        Algorithm algorithm = new Algorithm(engineHandle, "audio", 1);
        // The info is set before the callback is registered, in the same order AlgorithmTest uses
        // before it finds the recorder thread running.
        algorithm.setAlgInfo("enableAudioDetect=1");
        algorithm.registerAlgCallBack((model, detected) -> 0);
        System.out.println("registered with '" + algorithm.getAlgInfo() + "': audio detection started");
        algorithm.unRegisterAlgCallBack();
        System.out.println("unregistered, alg info kept as '" + algorithm.getAlgInfo() + "': audio detection stopped");

        // The second call should give back the same path; RtcTest checks that the two calls agree.
        String first = StoragePaths.getRtcDirPath(context);
        String second = StoragePaths.getRtcDirPath(context);
        System.out.println("RTC dir: " + first + " then " + second + ", Ali_RTC_INFO made: "
                + new File(first, "Ali_RTC_INFO").isDirectory());

        // RtcTest expects null at the runner's default SDK and a wrapped handle only once SDK_INT
        // is set to 29.
        EGLContext egl = AliRtcEGLContext.createEGLContext(0x1234);
        System.out.println("EGL context on SDK 35: " + egl);
    }
}
