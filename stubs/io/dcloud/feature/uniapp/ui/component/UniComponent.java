// Stand-in for the uni-app host SDK (io.dcloud, not served here): the host creates the plug-in's
// modules and components and calls them from JS; only the members the plug-in uses.
// A component's events go to its instance.
package io.dcloud.feature.uniapp.ui.component;

import android.content.Context;
import android.view.View;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;

import java.util.Map;

public abstract class UniComponent<T extends View> {
    private final UniSDKInstance instance;

    public UniComponent(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        this.instance = instance;
    }

    public Context getContext() {
        return instance.getContext();
    }

    public void fireEvent(String type, Map<String, Object> params) {
        instance.fireEvent(type, params);
    }

    protected abstract T initComponentHostView(Context context);

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void destroy() {
    }
}
