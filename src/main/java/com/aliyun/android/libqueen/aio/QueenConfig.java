package com.aliyun.android.libqueen.aio;

/**
 * The engine settings an effector caller fills; QueenEffectorPro4AIO copies them to the engine's
 * own config.
 */
public class QueenConfig extends com.aliyun.android.libqueen.QueenConfig {
}
