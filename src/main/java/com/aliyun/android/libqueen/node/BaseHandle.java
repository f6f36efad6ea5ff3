package com.aliyun.android.libqueen.node;

/**
 * Base of the objects bound to a native engine handle.
 */
public class BaseHandle {
    /**
     * Zero stands for no engine. An Algorithm refuses a zero handle when its callback is
     * registered.
     */
    protected long mEngineHandle;
}
