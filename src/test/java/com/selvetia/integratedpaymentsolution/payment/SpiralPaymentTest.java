/*
 * Drives SpiralPayment.pay under Robolectric and checks where each session ID ends up. Unsupported
 * prefixes report NOT_SUPPORTED through the callback at once. Web-checkout prefixes start
 * SpiralWebViewActivity. App prefixes hand off to OctopusPayment or AlipayPayment, and the object
 * for the latest one is kept in the static SpiralPayment.current. Every call shares one host
 * activity and one results list, so assertions read results in the order the payments were made. A
 * last test checks how the store page for a missing payment app is opened.
 */
package com.selvetia.integratedpaymentsolution.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.selvetia.integratedpaymentsolution.alipay.AlipayPayment;
import com.selvetia.integratedpaymentsolution.octopus.OctopusPayment;
import com.selvetia.integratedpaymentsolution.spiralwebview.SpiralWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.Await;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpiralPaymentTest {
    private Activity activity;
    /**
     * Synchronized because the app-payment test polls its size with Await.until while query
     * results may be added from another thread.
     */
    private final List<PaymentResult> results = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void pay(String sessionId) {
        // Every payment here uses a base URL with no server behind it.
        new SpiralPayment(activity, "http://localhost:1/").pay(sessionId, results::add);
    }

    @Test
    public void routesBySessionIdPrefix() {
        pay("WC1");
        pay("XX1");
        pay("");
        pay(null);
        // The four unknown, empty or null IDs give four results before any wait, so these replies
        // arrive synchronously.
        assertEquals(4, results.size());
        for (PaymentResult result : results) {
            assertEquals(PaymentStatus.NOT_SUPPORTED, result.getPaymentStatus());
        }
        assertEquals("WC1", results.get(0).getSessionId());

        // The web prefixes add no result, which is why the OT1 reply below lands at index 4, after
        // the four NOT_SUPPORTED ones.
        for (String id : new String[]{"MPGS1", "HF1", "JF1"}) {
            pay(id);
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(SpiralWebViewActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(id, started.getStringExtra(SpiralWebViewActivity.EXTRA_SESSION_ID));
        }

        pay("OT1");
        assertEquals(PaymentStatus.APP_NOT_INSTALLED, results.get(4).getPaymentStatus());
        // Without the app installed, no payment object is kept.
        assertNull(SpiralPayment.current);
    }

    @Test
    public void appPaymentsAreRoutedToTheirClasses() {
        PackageInfo octopus = new PackageInfo();
        octopus.packageName = PaymentApp.OCTOPUS.packageName;
        // Only the Octopus package is installed, yet the AL2 call is still routed to
        // AlipayPayment.
        shadowOf(activity.getPackageManager()).installPackage(octopus);
        pay("OT2");
        assertEquals(OctopusPayment.class, SpiralPayment.current.getClass());
        pay("AL2");
        assertEquals(AlipayPayment.class, SpiralPayment.current.getClass());
        // nothing answers on localhost:1, so both queries fail after their retries
        Await.until(() -> results.size() == 2);
        assertEquals(PaymentStatus.QUERY_FAILED, results.get(0).getPaymentStatus());
        assertEquals(PaymentStatus.QUERY_FAILED, results.get(1).getPaymentStatus());
    }

    @Test
    public void storePageFallsBackToTheWebWithoutAStoreApp() {
        // By default the shadow starts any intent, so the market URI is launched as it is.
        SpiralPayment payment = new SpiralPayment(activity, "http://localhost/");
        payment.openGooglePlay2DownloadPaymentApp(PaymentApp.ALIPAY_HK);
        assertEquals(Uri.parse("market://details?id=hk.alipay.wallet"), shadowOf(activity).getNextStartedActivity().getData());

        // From here only intents that resolve can start; nothing resolves the market URI, and the
        // browser entry makes the web store page resolvable, so that page is the one opened.
        shadowOf(activity.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.octopuscards.nfc_reader"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        payment.openGooglePlay2DownloadPaymentApp(PaymentApp.OCTOPUS);
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }
}
