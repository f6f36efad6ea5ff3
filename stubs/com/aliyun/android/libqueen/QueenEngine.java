// Stand-in for the native Queen beauty engine (a renderer, not rebuilt here). It keeps what it is
// given: input texture and size, buffer format, output texture, viewport and the params written
// to it. The real
// engine is licensed (QueenConfig.licenseKey / licenseFile); this stand-in cannot verify a licence
// and so refuses every one: render, renderTexture and processBufferData answer
// ERROR_LICENSE_REFUSED. Loading it loads libqueen, the JNI stand-in built from stubs/libqueen.c.
package com.aliyun.android.libqueen;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class QueenEngine {
    public static final int ERROR_LICENSE_REFUSED = -11;

    static {
        System.loadLibrary(BuildConfig.QUEEN_LIBRARY_NAME);
    }

    public final QueenConfig config;
    public final Map<String, Object> params = new HashMap<>();
    public final int[] viewport = new int[4];
    public int inputTextureId;
    public int inputWidth;
    public int inputHeight;
    public boolean inputOes;
    public int bufferFormat = -1;
    public Texture2D outTexture;
    public boolean debugLog;
    public boolean released;

    public QueenEngine(Context context, QueenConfig config) {
        this.config = config;
    }

    public void release() {
        released = true;
    }

    public void enableDebugLog() {
        debugLog = true;
    }

    public void setInputTexture(int textureId, int width, int height, boolean isOes) {
        inputTextureId = textureId;
        inputWidth = width;
        inputHeight = height;
        inputOes = isOes;
    }

    public Texture2D autoGenOutTexture(boolean keepInputRatio) {
        outTexture = new Texture2D();
        return outTexture;
    }

    public void updateOutTexture(int textureId, int width, int height, boolean keepInputRatio) {
    }

    public void setScreenViewport(int x, int y, int width, int height) {
        viewport[0] = x;
        viewport[1] = y;
        viewport[2] = width;
        viewport[3] = height;
    }

    public void setSegmentInfoFlipY(boolean flipY) {
    }

    public void setBeautyParam(String name, Object value) {
        params.put(name, value);
    }

    public void updateInputTextureBufferAndRunAlg(int inputRotation, int outputRotation, int horizonFlip, boolean usePreviousBuffer) {
    }

    public void updateInputDataAndRunAlg(byte[] data, int format, int width, int height, int stride,
                                         int inputRotation, int outputRotation, int horizonFlip) {
        bufferFormat = format;
    }

    public int render() {
        return ERROR_LICENSE_REFUSED;
    }

    public int renderTexture(float[] matrix) {
        return ERROR_LICENSE_REFUSED;
    }

    public int processBufferData(byte[] data, byte[] opaque, int format, int width, int height, int stride,
                                 int inputRotation, int outputRotation, int horizonFlip) {
        bufferFormat = format;
        return ERROR_LICENSE_REFUSED;
    }
}
