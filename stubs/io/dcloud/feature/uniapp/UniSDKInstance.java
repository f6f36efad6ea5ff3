// Stand-in for the uni-app host SDK (io.dcloud, not served here): the host creates the plug-in's
// modules and components and calls them from JS; only the members the plug-in uses.
// The instance wraps the host Activity and keeps each event a component fires for the host to read.
package io.dcloud.feature.uniapp;

import android.content.Context;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UniSDKInstance {
    private final Context context;
    public final List<Map.Entry<String, Map<String, Object>>> events = new ArrayList<>();

    public UniSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void fireEvent(String type, Map<String, Object> params) {
        events.add(new AbstractMap.SimpleEntry<>(type, params));
    }
}
