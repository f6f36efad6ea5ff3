// Stand-in for the Aliyun player SDK (com.aliyun.player; a renderer, not rebuilt here): the members
// the plug-in calls.
package com.aliyun.player.bean;

public class ErrorInfo {
    private final int code;
    private final String msg;

    public ErrorInfo(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
