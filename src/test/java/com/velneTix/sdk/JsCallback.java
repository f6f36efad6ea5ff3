/*
 * Records every reply to a UniJSCallback, one-shot or kept alive alike, in a copy-on-write list
 * that other threads may append to.
 */
package com.velneTix.sdk;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Keeps every reply a JS callback gets. */
class JsCallback implements UniJSCallback {
    final List<Object> replies = new CopyOnWriteArrayList<>();

    @Override
    public void invoke(Object data) {
        replies.add(data);
    }

    @Override
    public void invokeAndKeepAlive(Object data) {
        replies.add(data);
    }

    @SuppressWarnings("unchecked")
    Map<String, Object> last() {
        // Unchecked cast of the newest reply; with no replies yet, get(-1) throws.
        return (Map<String, Object>) replies.get(replies.size() - 1);
    }
}
