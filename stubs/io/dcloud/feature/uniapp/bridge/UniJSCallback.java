// Stand-in for the uni-app host SDK (io.dcloud, not served here): the host creates the plug-in's
// modules and components and calls them from JS; only the members the plug-in uses.
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
