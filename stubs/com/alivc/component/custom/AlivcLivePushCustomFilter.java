// Stand-in for the Aliyun live push SDK (com.alivc.live; it drives a camera, a device, and is not
// rebuilt here): the members the plug-in calls.
// The pusher calls a custom filter on its frames between create and destroy.
package com.alivc.component.custom;

public interface AlivcLivePushCustomFilter {
    void customFilterCreate();

    int customFilterProcess(int inputTexture, int textureWidth, int textureHeight, long extra);

    void customFilterDestroy();
}
