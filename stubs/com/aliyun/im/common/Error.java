// Stand-in for the Aliyun IM SDK (com.aliyun.im; its service is a server, not served here): an
// in-process engine with the members the plug-in calls.
package com.aliyun.im.common;

public class Error {
    private final int code;
    private final String msg;

    public Error(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
