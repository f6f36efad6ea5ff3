/*
 * Checks the RTC helpers under Robolectric. The storage path should be the app's external files
 * directory, with an Ali_RTC_INFO directory created in it, and the same path should come back on a
 * second call. The EGL context should be null at the default SDK and should wrap the given handle
 * once SDK_INT is set to 29.
 */
package com.alivc.rtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.opengl.EGLContext;
import android.os.Build;

import com.alivc.rtc.internal.AliRtcEGLContext;
import com.alivc.rtc.util.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RtcTest {

    @Test
    public void rtcDirIsTheExternalFilesDirWithInfoMade() {
        Context context = RuntimeEnvironment.getApplication();
        // The static cache field is overwritten first, so a value left by an earlier test in the
        // run does not decide the path.
        ReflectionHelpers.setStaticField(StoragePaths.class, "cachedDirPath", "");
        String path = StoragePaths.getRtcDirPath(context);
        assertEquals(context.getExternalFilesDir(null).getPath(), path);
        assertTrue(new File(path, "Ali_RTC_INFO").isDirectory());
        // The second call has to agree with the first.
        assertEquals(path, StoragePaths.getRtcDirPath(context));
    }

    @Test
    public void eglContextWrapsTheHandleBelowSdk30() {
        assertNull(AliRtcEGLContext.createEGLContext(1234L));
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is changed through reflection and restored in finally, so later tests see the
        // real SDK level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        try {
            EGLContext context = AliRtcEGLContext.createEGLContext(1234L);
            assertEquals(1234L, context.getNativeHandle());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
