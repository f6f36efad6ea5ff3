/*
 * Adapts a QueenEngine to the QueenBeautyInterface used by the caller, and one of the init
 * overloads builds the engine from a config. Each process call saves the current GL framebuffer
 * binding and viewport, then lets the optional params holder push settings, feeds the frame and
 * runs the algorithm and rendering. It restores the saved GL state before returning. Texture calls
 * return the engine's output texture on success and the input texture otherwise. init must have
 * created the engine before any process call, and the process methods issue GL calls, so they need
 * a current GL context on the calling thread.
 */
package com.aliyun.android.libqueen;

import android.content.Context;
import android.opengl.GLES20;

import com.aliyun.android.libqueen.aio.IBeautyParamsHolder;
import com.aliyun.android.libqueen.aio.QueenBeautyInterface;

import java.nio.IntBuffer;

/**
 * Queen pro beauty implementation
 */
public class QueenEffectorPro4AIO implements QueenBeautyInterface {

    private QueenEngine mQueenEngine;
    /**
     * Output texture owned by this object: the engine makes it when the input changes, and it is
     * released on the next change or in release.
     */
    private Texture2D mOutTexture2D;
    private IBeautyParamsHolder mIParamsHolder;
    /**
     * Last input texture id and oriented size; updateInputTextureIfNeed compares against them so
     * it rebuilds only on a change.
     */
    private int mLastInputW;
    private int mLastInputH;
    private int mLastInputTextureId;

    /**
     * Substituted when an OES frame arrives without a transform, so OES input always renders
     * through renderTexture.
     */
    private final float[] IDENTITY_MATRIX =
            {1.f, 0.f, 0.f, 0.f,
                    0.f, 1.f, 0.f, 0.f,
                    0.f, 0.f, 1.f, 0.f,
                    0.f, 0.f, 0.f, 1.f
            };

    @Override
    public void init(Context context) {
        init(context, 0);
    }

    @Override
    public void init(Context context, long egl10_glContext) {
        try {
            QueenConfig cfg = new QueenConfig();
            // Only a positive handle is shared; 0, as passed by the single-argument init, keeps
            // the defaults with no shared context.
            if (egl10_glContext > 0) {
                cfg.shareGlContext = egl10_glContext;
                cfg.withContext = true;
            }
            mQueenEngine = new QueenEngine(context, cfg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * enableCacheLog, logDirPath and enableCrashReport are not copied and keep QueenConfig's
     * defaults.
     */
    private QueenConfig createConfigFromAioConfig(com.aliyun.android.libqueen.aio.QueenConfig cfg) {
        QueenConfig config = new QueenConfig();
        config.countryCode = cfg.countryCode;
        config.cachePath = cfg.cachePath;
        config.withContext = cfg.withContext;
        config.withNewGlThread = cfg.withNewGlThread;
        config.toScreen = cfg.toScreen;
        config.resDir = cfg.resDir;
        config.enableStats = cfg.enableStats;
        config.enableDebugLog = cfg.enableDebugLog;

        config.extraInfo = cfg.extraInfo;
        config.shareGlContext = cfg.shareGlContext;

        config.licenseKey = cfg.licenseKey;
        config.licenseFile = cfg.licenseFile;

        config.licenseVer = cfg.licenseVer;

        config.algInputMode = cfg.algInputMode;

        return config;
    }

    @Override
    public void init(Context context, com.aliyun.android.libqueen.aio.QueenConfig cfg) {
        try {
            QueenConfig config = createConfigFromAioConfig(cfg);
            mQueenEngine = new QueenEngine(context, config);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void release() {
        if (mQueenEngine != null) {
            mQueenEngine.release();
            mQueenEngine = null;
        }
        if (mOutTexture2D != null) {
            mOutTexture2D.release();
            mOutTexture2D = null;
        }
        // A later init makes a new engine, so its first frame must set the input and output again.
        mLastInputTextureId = 0;
        mLastInputW = 0;
        mLastInputH = 0;
    }

    @Override
    public void enableDebugMode() {
        if (mQueenEngine != null) {
            mQueenEngine.enableDebugLog();
        }
    }

    private void updateInputTextureIfNeed(int texId, int rawWidth, int rawHeight, boolean isOes) {
        // OES input has its width and height swapped; for example, a 1280x720 OES frame is set up
        // as 720 wide and 1280 high.
        int w = isOes ? rawHeight : rawWidth;
        int h = isOes ? rawWidth : rawHeight;
        // Rebuilding on every frame would allocate a new output texture each time, so this runs
        // only on the first frame and after a texture id or size change.
        if (mLastInputTextureId != texId || mLastInputW != w || mLastInputH != h) {
            if (mOutTexture2D != null) {
                mOutTexture2D.release();
                mOutTexture2D = null;
            }
            mQueenEngine.setInputTexture(texId, w, h, isOes);
            mOutTexture2D = mQueenEngine.autoGenOutTexture(true);
            mQueenEngine.updateOutTexture(mOutTexture2D.getTextureId(), w, h, true);
            mQueenEngine.setScreenViewport(0, 0, w, h);
            mLastInputTextureId = texId;
            mLastInputW = w;
            mLastInputH = h;
        }
    }

    @Override
    public int onProcessTexture(int preTexId, boolean isOes, float[] texMatrix, int width, int height, int inputRotation, int quRotation, int horizonFlip) {
        // Saves the caller's framebuffer binding and viewport, which are put back before returning
        // so the caller goes on drawing to its own target.
        int[] glFrameBuffer = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, IntBuffer.wrap(glFrameBuffer));

        int[] glViewPort = new int[4];
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, glViewPort, 0);

        int resultTex;

        if (mIParamsHolder != null) {
            mIParamsHolder.onWriteParamsToBeauty(mQueenEngine); //param update in this method
        }

        updateInputTextureIfNeed(preTexId, width, height, isOes);

        mQueenEngine.setSegmentInfoFlipY(true);
        mQueenEngine.updateInputTextureBufferAndRunAlg(inputRotation, quRotation, horizonFlip, false);

        if (texMatrix == null && isOes) {
            texMatrix = IDENTITY_MATRIX;
        }

        int ret = texMatrix != null ? mQueenEngine.renderTexture(texMatrix) : mQueenEngine.render();
        // 0 means the render succeeded; otherwise the untouched input texture is passed through,
        // so the caller still has a frame to draw.
        if (ret == 0) {
            resultTex = mOutTexture2D.getTextureId();
        } else {
            resultTex = preTexId;
        }

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, glFrameBuffer[0]);

        GLES20.glViewport(glViewPort[0], glViewPort[1], glViewPort[2], glViewPort[3]);

        return resultTex;
    }

    @Override
    public int onProcessBuffer(byte[] data, int format, byte[] opaque, int width, int height) {
        // Defaults to no rotation and no flip.
        return onProcessBuffer(data, format, opaque, width, height, 0, 0, 0);
    }

    /**
     * Processes CPU pixel data only: no input or output texture is set up, and the engine's return
     * code is passed straight back.
     */
    @Override
    public int onProcessBuffer(byte[] data, int format, byte[] opaque, int width, int height, int inputRotation, int quRotation, int horizonFlip) {
        int ret = 0;

        int[] glFrameBuffer = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, IntBuffer.wrap(glFrameBuffer));

        int[] glViewPort = new int[4];
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, glViewPort, 0);

        mQueenEngine.setSegmentInfoFlipY(true);

        if (mIParamsHolder != null) {
            mIParamsHolder.onWriteParamsToBeauty(mQueenEngine); //param update in this method
        }

        ret = mQueenEngine.processBufferData(data, opaque,
                getQueenFormat(format), width, height, 0, inputRotation, quRotation, horizonFlip);

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, glFrameBuffer[0]);
        GLES20.glViewport(glViewPort[0], glViewPort[1], glViewPort[2], glViewPort[3]);

        return ret;
    }

    /**
     * Renders the texture as onProcessTexture does, but feeds the algorithm from the byte buffer
     * through updateInputDataAndRunAlg.
     */
    @Override
    public int onProcessTextureAndBuffer(int preTexId, boolean isOes, float[] texMatrix, int width, int height, int inputRotation, int quRotation, int horizonFlip, byte[] data, int format) {
        int[] glFrameBuffer = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, IntBuffer.wrap(glFrameBuffer));

        int[] glViewPort = new int[4];
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, glViewPort, 0);

        int resultTex;

        if (mIParamsHolder != null) {
            mIParamsHolder.onWriteParamsToBeauty(mQueenEngine); //param update in this method
        }

        mQueenEngine.setSegmentInfoFlipY(true);

        updateInputTextureIfNeed(preTexId, width, height, isOes);

        mQueenEngine.updateInputDataAndRunAlg(data, getQueenFormat(format), width, height, 0, inputRotation, quRotation, horizonFlip);

        if (texMatrix == null && isOes) {
            texMatrix = IDENTITY_MATRIX;
        }

        int ret = texMatrix != null ? mQueenEngine.renderTexture(texMatrix) : mQueenEngine.render();
        if (ret == 0) {
            resultTex = mOutTexture2D.getTextureId();
        } else {
            resultTex = preTexId;
        }

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, glFrameBuffer[0]);

        GLES20.glViewport(glViewPort[0], glViewPort[1], glViewPort[2], glViewPort[3]);

        return resultTex;
    }

    /**
     * Only 0, 1, 2 and 4 keep their value; 3, for instance, becomes 1.
     */
    private int getQueenFormat(int format) {
        // unknown formats fall back to 1
        int qFormat = 1;
        switch (format) {
            case 0:
                qFormat = 0;
                break;
            case 1:
                qFormat = 1;
                break;
            case 2:
                qFormat = 2;
                break;
            case 4:
                qFormat = 4;
                break;
        }
        return qFormat;
    }


    @Override
    public void setBeautyParams(IBeautyParamsHolder v) {
        mIParamsHolder = v;
    }

}
