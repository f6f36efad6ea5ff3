package com.aliyun.android.libqueen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QueenEffectorPro4AIOTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final QueenEffectorPro4AIO effector = new QueenEffectorPro4AIO();
    /** The engine's input texture id each time the params holder is asked to write. */
    private final List<Integer> writes = new ArrayList<>();

    private QueenEngine engine() {
        // Null after release, since release drops the engine.
        return ReflectionHelpers.getField(effector, "mQueenEngine");
    }

    /**
     * Plain init, then a holder that sets skinBuffing to 0.6 and records the input id it sees.
     */
    private void initWithHolder() {
        effector.init(context);
        effector.setBeautyParams(obj -> {
            QueenEngine engine = (QueenEngine) obj;
            engine.setBeautyParam("skinBuffing", 0.6f);
            writes.add(engine.inputTextureId);
        });
    }

    @Test
    public void processesFramesUntilReleased() {
        initWithHolder();
        QueenEngine engine = engine();
        effector.enableDebugMode();
        assertTrue(engine.debugLog);

        // the unlicensed engine refuses to render, so the input texture comes back
        assertEquals(5, effector.onProcessTexture(5, false, null, 1280, 720, 0, 0, 0));
        assertEquals(0.6f, engine.params.get("skinBuffing"));
        // A refused buffer frame returns the engine's error code, not a texture id.
        assertEquals(QueenEngine.ERROR_LICENSE_REFUSED, effector.onProcessBuffer(new byte[16], 0, null, 4, 4));
        // The combined call returns the input texture id, 9 here, like the texture-only call.
        assertEquals(9, effector.onProcessTextureAndBuffer(9, false, null, 4, 4, 0, 0, 0, new byte[16], 2));

        // The output texture is taken before release, since engine() is null afterwards.
        Texture2D out = engine.outTexture;
        effector.release();
        assertTrue(engine.released);
        assertTrue(out.released);
        assertNull(engine());

        // initialised again, the same input is set on the new engine
        effector.init(context);
        assertEquals(9, effector.onProcessTexture(9, false, null, 4, 4, 0, 0, 0));
        assertEquals(9, engine().inputTextureId);
    }

    @Test
    public void initFormsConfigureTheEngine() {
        // The long form stores the handle as shareGlContext and sets withContext.
        effector.init(context, 77L);
        assertEquals(77L, engine().config.shareGlContext);
        assertTrue(engine().config.withContext);

        com.aliyun.android.libqueen.aio.QueenConfig cfg = new com.aliyun.android.libqueen.aio.QueenConfig();
        cfg.licenseFile = "queen.license";
        cfg.algInputMode = 2;
        cfg.enableCrashReport = false;
        effector.init(context, cfg);
        assertEquals("queen.license", engine().config.licenseFile);
        assertEquals(2, engine().config.algInputMode);
        // The test expects enableCrashReport to be true on the engine even though cfg set it to
        // false.
        assertTrue(engine().config.enableCrashReport);
    }

    @Test
    public void outputTextureIsRebuiltOnlyForANewInput() {
        initWithHolder();
        effector.onProcessTexture(5, false, null, 1280, 720, 0, 0, 0);
        QueenEngine engine = engine();
        Texture2D first = engine.outTexture;
        assertArrayEquals(new int[]{0, 0, 1280, 720}, engine.viewport);
        // params are written before the frame's input is set
        assertEquals(List.of(0), writes);

        // The same id and the same size keep the output texture; the holder now sees 5, the input
        // left by the previous frame.
        effector.onProcessTexture(5, false, null, 1280, 720, 0, 0, 0);
        assertSame(first, engine.outTexture);
        assertEquals(List.of(0, 5), writes);

        // A new input id, 6, makes a new output texture and releases the old one.
        effector.onProcessTexture(6, false, null, 1280, 720, 0, 0, 0);
        assertNotSame(first, engine.outTexture);
        assertTrue(first.released);

        Texture2D second = engine.outTexture;
        // A change of width alone, from 1280 to 640, also makes a new output texture.
        effector.onProcessTexture(6, false, null, 640, 720, 0, 0, 0);
        assertNotSame(second, engine.outTexture);
    }

    @Test
    public void oesInputSwapsWidthAndHeight() {
        initWithHolder();
        // With OES input the sizes are swapped, so 1280 by 720 is stored as a width of 720 and a
        // height of 1280.
        assertEquals(3, effector.onProcessTexture(3, true, null, 1280, 720, 0, 0, 0));
        QueenEngine engine = engine();
        assertEquals(720, engine.inputWidth);
        assertEquals(1280, engine.inputHeight);
        assertTrue(engine.inputOes);
    }

    @Test
    public void bufferFormatsMapToQueenFormats() {
        initWithHolder();
        // Each pair gives the format passed in and the engine format expected: 0, 1, 2 and 4 stay
        // the same, while 3 and 7 both become 1.
        int[][] cases = {{0, 0}, {1, 1}, {2, 2}, {3, 1}, {4, 4}, {7, 1}};
        for (int[] c : cases) {
            effector.onProcessBuffer(new byte[16], c[0], null, 4, 4, 0, 0, 0);
            assertEquals(c[1], engine().bufferFormat);
        }
    }
}
