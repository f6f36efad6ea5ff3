/*
 * Checks the ALIPAY and ALIPAYHK session paths of SpiralPayment against a MockWebServer and
 * PayTask's test answer. Each pay() call queues one session body built from a type and params,
 * pays session AL42 and waits for the result. Tests cover the default unpaid answer, a table of
 * result codes, the HK type needing its app, params with no question mark, and how the order info
 * is cut out of the params.
 */
package com.selvetia.integratedpaymentsolution.alipay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;

import com.alipay.sdk.app.PayTask;
import com.selvetia.integratedpaymentsolution.payment.PaymentApp;
import com.selvetia.integratedpaymentsolution.payment.PaymentResult;
import com.selvetia.integratedpaymentsolution.payment.PaymentStatus;
import com.selvetia.integratedpaymentsolution.payment.SpiralPayment;
import com.selvetia.integratedpaymentsolution.query.SessionInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import testsupport.Await;

@RunWith(RobolectricTestRunner.class)
public class AlipayPaymentTest {
    /**
     * The session body template: the first %s is the type and the second is sdk.params.
     */
    private static final String ORDER = "{\"type\":\"%s\",\"sdk\":{\"params\":\"%s\"}}";
    private MockWebServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // PayTask's answer is static, so it is put back to UNPAID after each test before the next
        // one runs.
        PayTask.answerForTest(PayTask.UNPAID);
        server.shutdown();
    }

    private PaymentStatus pay(String type, String params) {
        server.enqueue(new MockResponse().setBody(String.format(ORDER, type, params)));
        AtomicReference<PaymentResult> result = new AtomicReference<>();
        new SpiralPayment(activity, server.url("/").toString()).pay("AL42", result::set);
        Await.until(() -> result.get() != null);
        return result.get().getPaymentStatus();
    }

    @Test
    public void unpaidOrderIsDeclined() {
        // With the default UNPAID answer the payment is reported as DECLINED.
        assertEquals(PaymentStatus.DECLINED, pay("ALIPAY", "https://pay.example/gateway?app_id=1&biz=2"));
    }

    @Test
    public void resultCodesMapToStatuses() {
        String[][] cases = {{"9000", "APPROVED"}, {"8000", "UNCONFIRMED"}, {"6004", "UNCONFIRMED"},
                {"6006", "UNCONFIRMED"}, {"6001", "CANCELLED"}, {"6002", "DECLINED"}, {"1234", "DECLINED"}};
        for (String[] c : cases) {
            PayTask.answerForTest(c[0]);
            // The code goes in as the assertion message, so a failure names which code was mapped
            // wrongly.
            assertEquals(c[0], PaymentStatus.valueOf(c[1]), pay("ALIPAY", "x?y"));
        }
    }

    @Test
    public void alipayHkNeedsItsApp() {
        // Without the HK package the payment stops at APP_NOT_INSTALLED; once the package is
        // installed it goes on to PayTask and gets the default declined answer.
        assertEquals(PaymentStatus.APP_NOT_INSTALLED, pay("ALIPAYHK", "x?y"));
        PackageInfo hk = new PackageInfo();
        hk.packageName = PaymentApp.ALIPAY_HK.packageName;
        shadowOf(activity.getPackageManager()).installPackage(hk);
        assertEquals(PaymentStatus.DECLINED, pay("ALIPAYHK", "x?y"));
    }

    @Test
    public void missingOrderInfoIsAFailedQuery() {
        // Params with no question mark, including an empty value, give QUERY_FAILED.
        assertEquals(PaymentStatus.QUERY_FAILED, pay("ALIPAY", "no-question-mark"));
        assertEquals(PaymentStatus.QUERY_FAILED, pay("ALIPAY", ""));
    }

    @Test
    public void orderInfoIsWhatFollowsTheFirstQuestionMark() {
        SessionInfo info = new SessionInfo();
        info.sdk = new SessionInfo.SdkBean();
        info.sdk.params = "https://pay.example/gw?a=1&next=/b?c=2";
        assertEquals("a=1&next=/b?c=2", info.getAlipayOrderInfo());
    }
}
