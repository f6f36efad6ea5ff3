package com.aliyun.android.libqueen.aio;

/**
 * Writes the current beauty parameters into the engine it is handed before each frame.
 */
public interface IBeautyParamsHolder {
    /**
     * obj is the engine itself. Implementations cast it to the engine type before writing
     * parameters.
     */
    void onWriteParamsToBeauty(Object obj);
}
