// Stand-in for the Aliyun live push SDK (com.alivc.live; it drives a camera, a device, and is not
// rebuilt here): the members the plug-in calls.
package com.alivc.live.pusher;

public enum AlivcResolutionEnum {
    RESOLUTION_180P, RESOLUTION_240P, RESOLUTION_360P, RESOLUTION_480P, RESOLUTION_540P, RESOLUTION_720P,
    RESOLUTION_1080P, RESOLUTION_SELF_DEFINE, RESOLUTION_PASS_THROUGH
}
