/*
 * Declares a beauty effector's life cycle: one of three init forms (plain, with a shared GL
 * context handle, or with a config), then frame calls until release. Frames come as a texture, as
 * a byte buffer with or without rotation and flip arguments, or as both together. setBeautyParams
 * hands over a holder that writes parameters into the engine.
 */
package com.aliyun.android.libqueen.aio;

import android.content.Context;

/**
 * A beauty effector: initialised once, then given texture or buffer frames until released.
 */
public interface QueenBeautyInterface {
    void init(Context context);

    void init(Context context, long egl10_glContext);

    void init(Context context, QueenConfig cfg);

    void release();

    void enableDebugMode();

    int onProcessTexture(int preTexId, boolean isOes, float[] texMatrix, int width, int height, int inputRotation, int quRotation, int horizonFlip);

    int onProcessBuffer(byte[] data, int format, byte[] opaque, int width, int height);

    int onProcessBuffer(byte[] data, int format, byte[] opaque, int width, int height, int inputRotation, int quRotation, int horizonFlip);

    /**
     * Takes a texture frame and its matching buffer in one call; QueenEffectorPro4AIOTest expects
     * the input texture id back when rendering is refused.
     */
    int onProcessTextureAndBuffer(int preTexId, boolean isOes, float[] texMatrix, int width, int height, int inputRotation, int quRotation, int horizonFlip, byte[] data, int format);

    void setBeautyParams(IBeautyParamsHolder v);
}
