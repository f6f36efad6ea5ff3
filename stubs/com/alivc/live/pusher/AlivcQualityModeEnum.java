// Stand-in for the Aliyun live push SDK (com.alivc.live; it drives a camera, a device, and is not
// rebuilt here): the members the plug-in calls.
package com.alivc.live.pusher;

public enum AlivcQualityModeEnum {
    QM_RESOLUTION_FIRST, QM_FLUENCY_FIRST, QM_CUSTOM
}
