/*
 * Pays four sessions through SpiralPayment from a bare host Activity and prints the status of each
 * one. A MockWebServer stands in for the payment API and returns one fixed session body for every
 * request. The callback collects results in a thread-safe list that the test thread polls. The
 * MPGS session opens a checkout web page, which the test builds by hand from the started intent,
 * cancels through its WebViewClient and then destroys.
 */
package com.selvetia.integratedpaymentsolution;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.selvetia.integratedpaymentsolution.payment.PaymentResult;
import com.selvetia.integratedpaymentsolution.payment.PaymentResultCallback;
import com.selvetia.integratedpaymentsolution.payment.SpiralPayment;
import com.selvetia.integratedpaymentsolution.spiralwebview.SpiralWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import testsupport.Await;

/**
 * An app paying with the library: a host Activity calls SpiralPayment.pay for four session ids
 * and prints each result. A MockWebServer plays the payment API. Run: mvn -B test -Dtest=PaymentExample
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentExample {

    @Test
    public void payFourSessions() throws Exception {
        MockWebServer api = new MockWebServer();
        // Every request gets the same body whatever its path, so only the printed path shows which
        // session id was asked for.
        api.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                System.out.println("payment API: GET " + request.getPath());
                return new MockResponse().setBody("{\"sessionId\":\"AL0001\",\"type\":\"ALIPAY\",\"status\":\"Unconfirmed\","
                        + "\"sdk\":{\"params\":\"https://openapi.example/gateway?app_id=2021&biz_content=order-1\"}}");
            }
        });
        api.start();
        // The base URL ends in a slash, so the relative path session/{sessionId} from SessionURL
        // resolves under it.
        String apiUrl = api.url("/").toString();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        // Results can be added off the test thread while Await.until reads the size, so the list
        // has to be safe to share.
        List<PaymentResult> results = new CopyOnWriteArrayList<>();
        PaymentResultCallback print = result -> {
            System.out.println(result.getSessionId() + " -> " + result.getPaymentStatus());
            results.add(result);
        };

        new SpiralPayment(host, apiUrl).pay("WC0001", print);

        new SpiralPayment(host, apiUrl).pay("AL0001", print);
        // Waits until both the WC0001 and the AL0001 payments have reported.
        Await.until(() -> results.size() == 2);

        new SpiralPayment(host, apiUrl).pay("MPGS0001", print);
        // Robolectric only records the started intent, so the checkout activity is built from it
        // here.
        Intent checkout = shadowOf(host).getNextStartedActivity();
        ActivityController<SpiralWebViewActivity> page = Robolectric.buildActivity(SpiralWebViewActivity.class, checkout).setup();
        WebView wv = page.get().wv;
        System.out.println("checkout page: " + shadowOf(wv).getLastLoadedUrl());
        // Acts as the page moving to the cancel URL; the result is reported once the page is
        // destroyed, as the web checkout in OctopusPaymentTest shows.
        shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "spiral://checkout/pay/cancelled");
        page.destroy();

        // No package is installed on the host's package manager here, unlike the setup in
        // OctopusPaymentTest.
        new SpiralPayment(host, apiUrl).pay("OT0001", print);

        api.shutdown();
    }
}
