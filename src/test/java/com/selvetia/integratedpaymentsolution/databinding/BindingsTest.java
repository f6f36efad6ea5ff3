/*
 * Checks the generated view bindings: each inflates its layout and exposes its views. Inflating
 * with attach set to true adds the root to the parent. Binding a layout that lacks the wv view
 * throws a NullPointerException that names the missing view's ID.
 */
package com.selvetia.integratedpaymentsolution.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BindingsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void bindingsInflateTheirLayouts() {
        LayoutInflater inflater = LayoutInflater.from(context);
        assertNotNull(ActivityWebViewBinding.inflate(inflater).wv);
        assertNotNull(ActivityOctopusPayBinding.inflate(inflater).getRoot());
        FrameLayout parent = new FrameLayout(context);
        // With attachToParent true the binding's root becomes the parent's first child.
        ActivityWXPayEntryBinding entry = ActivityWXPayEntryBinding.inflate(inflater, parent, true);
        assertEquals(entry.getRoot(), parent.getChildAt(0));
    }

    @Test
    public void missingWebViewIsNamed() {
        try {
            // An empty RelativeLayout has no view with the id wv, so bind has to fail.
            ActivityWebViewBinding.bind(new RelativeLayout(context));
            throw new AssertionError("bound without wv");
        } catch (NullPointerException e) {
            assertEquals("Missing required view with ID: com.selvetia.integratedpaymentsolution:id/wv", e.getMessage());
        }
    }
}
