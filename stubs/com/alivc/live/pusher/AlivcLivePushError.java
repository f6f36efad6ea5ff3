// Stand-in for the Aliyun live push SDK (com.alivc.live; it drives a camera, a device, and is not
// rebuilt here): the members the plug-in calls.
package com.alivc.live.pusher;

public class AlivcLivePushError {
    private final String msg;

    public AlivcLivePushError(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
