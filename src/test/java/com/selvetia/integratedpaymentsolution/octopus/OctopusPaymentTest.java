/*
 * Checks Octopus payments end to end under Robolectric. A session answer starts a bridge activity,
 * the bridge launches the app's URI for a result, and the return leads to a re-query whose status
 * decides the result. payAndReturn takes the payment through this flow and can change the
 * configuration while the app is open. It checks that exactly one result is reported, and only
 * after the bridge is destroyed. Other tests map session statuses, keep a web checkout alive
 * across configuration changes, and cover failed re-queries and an empty app URI.
 */
package com.selvetia.integratedpaymentsolution.octopus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.selvetia.integratedpaymentsolution.payment.PaymentApp;
import com.selvetia.integratedpaymentsolution.payment.PaymentResult;
import com.selvetia.integratedpaymentsolution.payment.PaymentStatus;
import com.selvetia.integratedpaymentsolution.payment.SpiralPayment;
import com.selvetia.integratedpaymentsolution.spiralwebview.SpiralWebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;
import java.util.List;
import java.util.ArrayList;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import testsupport.Await;

@RunWith(RobolectricTestRunner.class)
public class OctopusPaymentTest {
    private MockWebServer server;
    private Activity host;
    /**
     * Results are added by the payment callback while the test thread reads them, so the list is
     * synchronized.
     */
    private final List<PaymentResult> results = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        PackageInfo octopus = new PackageInfo();
        octopus.packageName = PaymentApp.OCTOPUS.packageName;
        // Every test here starts with the Octopus package installed on the host's package manager.
        shadowOf(host.getPackageManager()).installPackage(octopus);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private PaymentStatus payAndReturn(MockResponse... requery) {
        return payAndReturn(null, requery);
    }

    /**
     * Pays, returns from the Octopus app (the phone's configuration changed to the given qualifiers
     * meanwhile, if any), lets the re-query answer and closes the bridge activity.
     */
    private PaymentStatus payAndReturn(String qualifiersInTheApp, MockResponse... requery) {
        // Both are cleared, so results and intents left by an earlier call in the same test don't
        // count.
        results.clear();
        shadowOf(host).clearNextStartedActivities();
        // The first answer is the session with the app URI; the responses that follow answer the
        // re-queries in the order they were queued.
        server.enqueue(new MockResponse().setBody("{\"sdk\":{\"params\":\"octopus://pay?token=1\"}}"));
        for (MockResponse response : requery) {
            server.enqueue(response);
        }
        new SpiralPayment(host, server.url("/").toString()).pay("OT9", results::add);
        // The bridge is started only after the session answer arrives, off the test thread, so the
        // test waits for it.
        Await.until(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent bridge = shadowOf(host).getNextStartedActivity();
        ActivityController<OctopusActivity> controller = Robolectric.buildActivity(OctopusActivity.class, bridge).setup();
        ShadowActivity.IntentForResult toApp = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals("octopus://pay?token=1", toApp.intent.getDataString());
        if (qualifiersInTheApp != null) {
            shadowOf(host).clearNextStartedActivities();
            RuntimeEnvironment.setQualifiers(qualifiersInTheApp);
            // A configuration change may recreate the bridge; either way no result may be reported
            // yet.
            controller.configurationChange();
            assertTrue(results.isEmpty());
            // a recreated bridge waits for the launched app instead of launching it again
            assertNull(shadowOf(host).getNextStartedActivity());
        }
        // Fetched again because the change may have replaced the activity instance.
        OctopusActivity activity = controller.get();

        // Acts as the app returning RESULT_OK to the request the bridge made.
        shadowOf(activity).receiveResult(toApp.intent, Activity.RESULT_OK, null);
        Await.until(activity::isFinishing);
        // The bridge finishes after the re-query, but the result is held back until the bridge is
        // destroyed.
        assertTrue(results.isEmpty());
        controller.destroy();
        assertEquals(1, results.size());
        return results.get(0).getPaymentStatus();
    }

    private static MockResponse status(String status) {
        return new MockResponse().setBody("{\"status\":\"" + status + "\"}");
    }

    @Test
    public void approvedAfterReturningFromTheApp() {
        assertEquals(PaymentStatus.APPROVED, payAndReturn(status("Approved")));
    }

    @Test
    public void sessionStatusesMapToResults() {
        assertEquals(PaymentStatus.DECLINED, payAndReturn(status("Declined")));
        assertEquals(PaymentStatus.DECLINED, payAndReturn(status("NotValid")));
        assertEquals(PaymentStatus.CANCELLED, payAndReturn(status("Cancelled")));
        // Timeout and Processing both count as UNCONFIRMED.
        assertEquals(PaymentStatus.UNCONFIRMED, payAndReturn(status("Timeout")));
        assertEquals(PaymentStatus.UNCONFIRMED, payAndReturn(status("Processing")));
    }

    @Test
    public void configurationChangesMidPaymentReportOnlyTheRealResult() {
        // turning the phone keeps the bridge; switching to night mode recreates it
        assertEquals(PaymentStatus.APPROVED, payAndReturn("+land", status("Approved")));
        assertEquals(PaymentStatus.APPROVED, payAndReturn("+night", status("Approved")));

        results.clear();
        new SpiralPayment(host, server.url("/").toString()).pay("MPGS3", results::add);
        ActivityController<SpiralWebViewActivity> web =
                Robolectric.buildActivity(SpiralWebViewActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        RuntimeEnvironment.setQualifiers("+port");
        web.configurationChange();
        RuntimeEnvironment.setQualifiers("+notnight");
        web.configurationChange();
        // Two configuration changes in a row still report nothing.
        assertTrue(results.isEmpty());
        SpiralWebViewActivity checkout = web.get();
        shadowOf(checkout.wv).getWebViewClient().shouldOverrideUrlLoading(checkout.wv, "spiral://checkout/pay/success");
        // Destroying the page reports exactly one APPROVED result.
        web.destroy();
        assertEquals(1, results.size());
        assertEquals(PaymentStatus.APPROVED, results.get(0).getPaymentStatus());
    }

    @Test
    public void emptyStatusOrFailedRequeryClosesAndReportsUnconfirmedOnce() {
        assertEquals(PaymentStatus.UNCONFIRMED, payAndReturn(status("")));
        MockResponse error = new MockResponse().setResponseCode(503);
        // Four 503 answers are queued behind the session, so the re-query and its retries all fail
        // and end as one UNCONFIRMED.
        assertEquals(PaymentStatus.UNCONFIRMED, payAndReturn(error, error, error, error));
    }

    @Test
    public void emptyOctopusUriIsAFailedQuery() {
        // An empty sdk.params ends the payment as QUERY_FAILED.
        server.enqueue(new MockResponse().setBody("{\"sdk\":{\"params\":\"\"}}"));
        new SpiralPayment(host, server.url("/").toString()).pay("OT9", results::add);
        Await.until(() -> !results.isEmpty());
        assertEquals(PaymentStatus.QUERY_FAILED, results.get(0).getPaymentStatus());
    }
}
