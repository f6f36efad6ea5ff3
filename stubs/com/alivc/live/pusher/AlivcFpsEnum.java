// Stand-in for the Aliyun live push SDK (com.alivc.live; it drives a camera, a device, and is not
// rebuilt here): the members the plug-in calls.
package com.alivc.live.pusher;

public enum AlivcFpsEnum {
    FPS_8, FPS_10, FPS_12, FPS_15, FPS_20, FPS_25, FPS_30
}
