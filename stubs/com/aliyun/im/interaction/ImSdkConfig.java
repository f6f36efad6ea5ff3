// Stand-in for the Aliyun IM SDK (com.aliyun.im; its service is a server, not served here): an
// in-process engine with the members the plug-in calls.
package com.aliyun.im.interaction;

public class ImSdkConfig {
    public String deviceId;
    public String appId;
    public String appSign;
}
