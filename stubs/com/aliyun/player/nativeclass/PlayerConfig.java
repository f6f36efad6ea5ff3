// Stand-in for the Aliyun player SDK (com.aliyun.player; a renderer, not rebuilt here): the members
// the plug-in calls.
package com.aliyun.player.nativeclass;

public class PlayerConfig {
    public int mNetworkTimeout = 15000;
    public int mNetworkRetryCount = 2;
    public int mStartBufferDuration = 500;
    public int mHighBufferDuration = 3000;
    public int mMaxDelayTime = 5000;
    public boolean mEnableSEI;
}
